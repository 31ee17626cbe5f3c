/*
 * Base view model whose tasks run on TMServiceMediator and which keeps a few results that several
 * screens read. After the base class has handled a task, paddingResult looks at the method name
 * and stores the response of the version, tag and mee-information calls in public fields.
 */
package com.callenor.tweemee.base;

import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.TagCatalog;

import java.util.List;

/**
 * App view model base: tasks run on TMServiceMediator; keeps the results several screens share.
 */
public class TMBaseViewModel extends ViewModel {

	/**
	 * Set by "getUpdateVersion"; each field keeps its last value until the same method returns
	 * again.
	 */
	public VersionInfo version;
	public List<TagCatalog> tags;
	public Mee mee;

	@Override
	public Object getServiceMediator() {
		// The one mediator instance that every task of these view models goes through.
		return TMServiceMediator.getInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void paddingResult(TaskToken token) {
		// The inherited response is read only after the base handling.
		super.paddingResult(token);
		if (token.method.equals("getUpdateVersion")) {
			version = (VersionInfo) response.getResponse();
		} else if (token.method.equals("getAllTags")) {
			tags = (List<TagCatalog>) response.getResponse();
		} else if (token.method.equals("getMeeInfomation")) {
			mee = (Mee) response.getResponse();
		}
	}
}
