/*
 * Bundles three objects by reference: a Mee counter set, the vote info and the PkTaskUser who
 * received the vote.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.Mee;

import java.io.Serializable;

public class VoteResult implements Serializable {
    private static final long serialVersionUID = -5376313495678563362L;
    public Mee mee;
    public NewPkTask voteInfo;
    public PkTaskUser votee;
}
