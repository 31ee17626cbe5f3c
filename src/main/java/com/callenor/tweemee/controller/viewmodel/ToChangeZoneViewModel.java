/*
 * Holds the city list returned for a getCodeCitys task; other method names leave citys as it was.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.City;

import java.util.List;

public class ToChangeZoneViewModel extends TMBaseViewModel {
    public List<City> citys;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getCodeCitys")) {
            // The cast is unchecked, so the element types are only checked later, when items are
            // read from the list.
            citys = (List<City>) response.getResponse();
        }
    }

}
