/*
 * Animation that turns a view one full revolution about the X axis, pivoting on the centre point
 * given to the constructor.
 */
package com.dorriren.hxcloud.dialog;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * @Description: 绕X轴翻转一周的动画
 */
public class RotateY3DAdmin extends Animation {
    private Camera mCamera = new Camera();

    // center point
    private float mCenterX;
    private float mCenterY;

    /**
     * the only way to construct an animation
     */
    public RotateY3DAdmin(float centerX, float centerY) {
        this.mCenterX = centerX;
        this.mCenterY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();

        mCamera.save();
        // The angle runs from 360 at the start to 0 at the end, passing 180 halfway.
        mCamera.rotateX(360.0f - interpolatedTime * 360.0f);
        mCamera.getMatrix(matrix);
        // Save and restore stop each frame's rotation from building up on the reused camera.
        mCamera.restore();

        //rotate around the center point
        matrix.preTranslate(-mCenterX, -mCenterY);
        // Moving the centre to the origin before the rotation and back after makes it pivot on
        // that point.
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
