package kr.ds.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * layoutParams 생성하여 뷰에 등록 가능한 유틸 영역. 주 사용시점 사용가능한 뷰의 갯수가 가변적일 경우 (사용자가 3개를 한줄 노출 , 4개를 한줄노출) 이럴경우
 * 생성자에서 증가시킬 수 있도록 하면 된다.(사이즈를 처리시 사용)
 */
public class LayoutParamsUtils {
	// **** 변수지정부분 ***//
	// 부모 액티비티를 생성자로받아 사용할것이다.
	private Context _Context;

	/** * 생성자 */
	public LayoutParamsUtils(Context context) {
		_Context = context;

	}

	/**
	 * * @function : dp 단위 값을 px(안드로이드 실제 픽셀 단위)로 변환하여 반환한다. * @param px * @return int (px로 변환된 실제 dimen) * @exception *
	 */
	public int dipToInt(int px) {
		// Converts a dp count to pixels using the display density of the stored context, then
		// truncates toward zero. For example, 10 dp at density 1.5 gives 15.0 and returns 15,
		// while 3 dp at density 1.5 gives 4.5 and returns 4. Despite the parameter name, the input
		// is a dp value.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, _Context.getResources().getDisplayMetrics());
	}

	/**
	 * * @function : dp 셋팅시 사용되는 density(배율)를 반환한다. * @return float * @exception *
	 */
	public float dipToScale() {
		// The returned density is the multiplier dipToInt applies, so 1.0 means 1 dp is 1 px and
		// 3.0 means 1 dp is 3 px.
		return _Context.getResources().getDisplayMetrics().density;
	}

	/**
	 * * @function : fill_parent 타입
	 * LayoutParams를 세팅해서 반환합니다. * @return LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsFull() {
		LinearLayout.LayoutParams layoutParams = null;
		// FILL_PARENT is the older name for MATCH_PARENT and has the same value, so both
		// dimensions fill the parent.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		return layoutParams;
	}

	/**
	 * * @function : wrap_content 타입
	 * LayoutParams를 세팅해서 반환합니다. * @return LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarp() {
		LinearLayout.LayoutParams layoutParams = null;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;
	}

	/**
	 * * @function :linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
	 * 꽉찬 %로 표현되는 함수의 overLoading 함수* @param weight * @return
	 * LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarp(Float weight) {
		LinearLayout.LayoutParams layoutParams = null;
		// The weight is passed as a boxed Float and unboxed into the float constructor, so a null
		// weight throws NullPointerException here.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;
	}

	/**
	 * * @function :
	 * linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면 꽉찬 %로
	 * 표현되는 함수의 overLoading 함수 (가로 fill_parent)* @param weight * @return
	 * LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarp2(Float weight) {
		LinearLayout.LayoutParams layoutParams = null;
		// The width fills the parent and the height wraps. A weight only shares out the leftover
		// space along the parent's orientation.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;
	}

	/**
	 * * WIDTH,height 값 수신후 layoutParam 셋팅시 weight가 있는경우 overLodading* @param
	 * weight * @param width * @param height * @return
	 * LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarpSize(Float weight, int width, int height) {
		LinearLayout.LayoutParams layoutParams = null;
		// The width and height are used as raw pixels or as the MATCH_PARENT and WRAP_CONTENT
		// constants. No dp conversion happens here, unlike customLayoutParamsWarpDipMargins.
		layoutParams = new LinearLayout.LayoutParams(width, height, weight);
		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;
	}

	/**
	 * @function : weight 없이 width, height 만으로 LayoutParams를 만든다. * @param width * @param height * @return
	 * LinearLayout.LayoutParams * @exception
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarpSize2(int width, int height) {
		LinearLayout.LayoutParams layoutParams = null;
		layoutParams = new LinearLayout.LayoutParams(width, height);
		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;
	}

	/**
	 * * @function : width 만 입력받으면 세로사이즈가 wrap_content 로 처리됨. * @param width * @return
	 * LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarpSize3(int width) {
		LinearLayout.LayoutParams layoutParams = null;
		// Only the height is fixed to WRAP_CONTENT, and the weight stays at its default of 0.
		layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;
	}

	/**
	 * * @function : 리스트(AbsListView)의 항목 view 크기를 재조정하기위해 사용하는 함수 * @param height * @param width * @return AbsListView.LayoutParams * @exception *
	 */
	public AbsListView.LayoutParams customLayoutParamsWarpSize4(int width, int height) {
		AbsListView.LayoutParams layoutParams = null;
		// Rows inside an AbsListView need AbsListView.LayoutParams rather than LinearLayout ones,
		// so use this for adapter item views.
		layoutParams = new AbsListView.LayoutParams(width, height);
		return layoutParams;
	}

	public AbsListView.LayoutParams customLayoutParamsWarpSize5() {
		AbsListView.LayoutParams layoutParams = null;
		// This sets a list row to full width with wrapped height.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	/**
	 * * @function : 생성하고자 하는뷰의 
	 * margin 값을 전달받아 layoutParams값을 만들어서 반환한다. * @param left * @param top * @param
	 * right * @param bottom * @param weight : linearLayout의 경우 외부 크기와 내부 크기
	 * weight를 주의 하여 세팅하여야한다. (외부 크기에 대한 %를 임의로 세팅 가능함) * @return
	 * LinearLayout.LayoutParams * @exception *
	 */
	public LinearLayout.LayoutParams customLayoutParamsWarpMargins(int left, int top, int right, int bottom, Float weight) {
		LinearLayout.LayoutParams layoutParams = null;

		// 리니어 레이아웃 객체를 생성하여 파라미터를 넘겨준다.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

		// 마진값 설정
		layoutParams.setMargins(left, top, right, bottom);

		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;

	}

	/**
	 * * @function : 생성하고자 하는뷰의 width,
	 * height 및 margin 값을 전달받아 layoutParams값을 만들어서 반환한다. * @param left * @param top * @param
	 * right * @param bottom * @param width * @param height * @param weight :
	 * linearLayout의 경우 외부 크기와 내부 크기 weight를 주의 하여 세팅하여야한다. (외부 크기에 대한 %를 임의로 세팅
	 * 가능함) * @return LinearLayout.LayoutParams * @exception *
	 */

	public LinearLayout.LayoutParams customLayoutParamsWarpDipMargins(Context context, int left, int top, int right, int bottom, int width, int height,
			Float weight) {
		// The context parameter is not used here. Conversion uses the context given to the
		// constructor.
		LinearLayout.LayoutParams layoutParams = null;

		// 전달받은 width, height값에 대해 dp로 치환하여 다시 대입.
		width = dipToInt(width);
		// Only the size is converted from dp. Margins stay in raw pixels, so mixing units needs
		// care. Passing MATCH_PARENT (-1) or WRAP_CONTENT (-2) through dipToInt scales them into
		// other negative numbers, which are no longer those constants.
		height = dipToInt(height);

		// 리니어 레이아웃 객체를 생성하여 파라미터를 넘겨준다.
		layoutParams = new LinearLayout.LayoutParams(width, height, weight);

		// 마진값 설정
		layoutParams.setMargins(left, top, right, bottom);

		// 주의 할점 linearLayout view 에 등록시에는 layoutparams weight값이 있는경우 화면
		// 꽉찬 %로 표현된다.
		// 이미 100%라 weight 값때문에 가로 width까지 span 시켜야 하는문제점이 있다.
		// 이럴경우 하단 customLayoutParamsWarpMargins (left , top, right, bottom,
		// weight) 사용을하여야한다.
		return layoutParams;

	}

}
