/*
 * Keeps the results of the city list, area choice and city-by-name lookup requests. After the base
 * handling, paddingResult casts the inherited response into the one field whose method name
 * matches and leaves the other fields as they were.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.City;

import java.util.List;

public class AreaViewModel extends TMBaseViewModel {

    public List<City> lists;
    public boolean isSuccess;
    public City city;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("getCitys")) {
            lists = (List<City>) response.getResponse();
        }

        if (token.method.equals("postChooseArea")) {
            isSuccess = (Boolean) response.getResponse();
        }

        if (token.method.equals("getCityByCityName")) {
            city = (City) response.getResponse();
        }
    }
}
