/*
 * Shows the crop layout; initUI reads the CropModel passed as the serializable "crop" extra of the
 * intent that started this activity.
 */
package com.galravo.video.activity.crop;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.CropModel;

public class CropActivity extends BaseActivity {
    private CropModel mCropModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
    }



    public void initUI(){
        // The cast throws ClassCastException if the "crop" extra holds another type, and gives
        // null if the extra is absent.
        mCropModel = (CropModel)getIntent().getSerializableExtra("crop");
    }
}
