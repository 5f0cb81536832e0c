/*
 * Inflates activity_databanding through data binding and binds a DataBandingTestModel built from
 * two fixed strings as the layout's banner variable.
 */
package com.galravo.video.activity.databandingtest;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.galravo.video.R;
import com.galravo.video.databinding.ActivityDatabandingBinding;

public class DataBandingTestActivity extends FragmentActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DataBindingUtil.setContentView sets the content view and returns the generated binding,
        // so setBanner has an object to call on.
        ActivityDatabandingBinding binding=
                DataBindingUtil.setContentView(this,R.layout.activity_databanding);

        DataBandingTestModel user = new DataBandingTestModel("cccm", "hjjjjjj");

        binding.setBanner(user);
    }
}
