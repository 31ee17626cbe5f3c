package com.callenor.tweemee.base;

import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.TagCatalog;

import java.util.List;

/**
 * App view model base: tasks run on TMServiceMediator; keeps the results several screens share.
 */
public class TMBaseViewModel extends ViewModel {

	public VersionInfo version;
	public List<TagCatalog> tags;
	public Mee mee;

	/**
	 * TMServiceMediator.getInstance(), looked up by name so that view models do not depend on the
	 * whole service layer at compile time.
	 */
	@Override
	public Object getServiceMediator() {
		try {
			return Class.forName("com.callenor.tweemee.service.TMServiceMediator").getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("TMServiceMediator unavailable", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void paddingResult(TaskToken token) {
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
