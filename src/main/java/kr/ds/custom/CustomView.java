/*
 * A clickable custom View that reads one integer attribute, defaulting to 10, and picks its own
 * size. Exact measure specs are honoured and at-most specs give a fixed 100 by 20 pixels. Layout
 * and size-change callbacks do nothing. Key presses are logged and then handed to the base class.
 */
package kr.ds.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import kr.ds.mykaraoke.R;

public class CustomView extends View {
    private static final String TAG = "CustomView";
    private int mNum;

    public CustomView(Context context) {
        this(context, null);
    }
    public CustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.customview);
            // Index 0 is the first attribute of the customview styleable; 10 is used when the
            // layout does not set it.
            mNum = a.getInteger(0, 10);
            a.recycle();
        } else {
            mNum = 10;
        }
    }
    @Override
    protected void onFinishInflate() {
        // Forces clickability after inflation, overriding any clickable value given in XML.
        super.setClickable(true);
        Log.w(TAG, "onFinishInflate()");
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
    @Override
    protected void onLayout(boolean changed,
            int left, int top, int right, int bottom) {
    }
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base result is replaced by the setMeasuredDimension call at the end, so only the
        // switches below decide the size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int desiredHeight = 20;    //context에 가까운 쪽의 픽셀 높이가 있을 경우, dp를 고려해야한다.
        int desiredWidth = 100;
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        
        int heightSize = 0;
        int widthSize = 0;
        //specMode 가 UNSPECIFIED 인 경우에는 spec 값을 그대로 적용한다.
        
        switch (heightMode) 
        {
        case MeasureSpec.EXACTLY:
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            break;
        case MeasureSpec.UNSPECIFIED:
            heightSize = heightMeasureSpec;
            break;
        case MeasureSpec.AT_MOST:
            // AT_MOST yields the fixed desired size regardless of the limit the parent passed.
            heightSize = desiredHeight;
            break;
        }
        
        switch (widthMode)
        {
        case MeasureSpec.EXACTLY:
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            break;
        case MeasureSpec.UNSPECIFIED:
            widthSize = widthMeasureSpec;
            break;
        case MeasureSpec.AT_MOST:
            widthSize = desiredWidth;
            break;
        }
        
        // Example: width EXACTLY 300 and height AT_MOST 500 give a measured size of 300 by 20.
        setMeasuredDimension(widthSize, heightSize);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w(TAG, "onKeyDown(" + keyCode + "," + event + ")");
        // Returning the base result keeps the default key handling, such as click on the centre
        // key.
        return super.onKeyDown(keyCode, event);
    }
}
