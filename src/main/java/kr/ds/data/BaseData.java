package kr.ds.data;

/**
 * 데이터 관리 추상 클래스
 * 
 */
public abstract class BaseData {

	public BaseData() {}
	
	/**
	 * Setters return this so that calls can be chained before getView().
	 */
	public abstract BaseData setUrl(String url);
	public abstract BaseData setParam(String param);
	public abstract <Type> BaseData setCallBack(Type type);

	//json 파일읽고 callback 해주는 부분
	public abstract BaseData getView();
	/**
	 * Same as getView, but sends the request as a POST using the given argument.
	 */
	public abstract <Type> BaseData getViewPost(Type type);

	public abstract BaseData clear();
}
