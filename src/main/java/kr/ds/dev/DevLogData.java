/*
 * Sends an HTTP GET to URL plus PARAM and reports only the server's "summery" result and message
 * to a BaseResultListener; no list is parsed. The DsAsyncTask callable reads the two summary
 * strings. Its callback maps them to OnComplete("success") or OnComplete(null), followed by
 * OnMessage. setUrl and setParam must be called before getView. The listener is read when the
 * callback runs, so setCallBack must be called before then.
 */
package kr.ds.dev;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kr.ds.asynctask.DsAsyncTask;
import kr.ds.asynctask.DsAsyncTaskCallback;
import kr.ds.data.BaseData;
import kr.ds.data.BaseResultListener;
import kr.ds.httpclient.DsHttpClient;
import kr.ds.utils.DsObjectUtils;

import org.json.JSONObject;

public class DevLogData extends BaseData {

    /**
     * Created by clear() but not read by getView in this class.
     */
    private ArrayList<DevHandler> mData;
    private DevHandler mDevHandler;

    private BaseResultListener mResultListener;
    private String URL = "";
    private String PARAM = "";


    @Override
    public BaseData clear() {
        if (mData != null)
            mData = null;
        mData = new ArrayList<>();

        if (mDevHandler != null)
            mDevHandler = null;
        mDevHandler = new DevHandler();
        return this;
    }

    @Override
    public BaseData setUrl(String mUrl) {
        // Keeps only the first non-empty URL; later calls leave it unchanged.
        if (DsObjectUtils.isEmpty(URL)) URL = mUrl;
        return this;
    }

    @Override
    public BaseData setParam(String mParam) {
        PARAM = mParam;
        return this;
    }

    @Override
    public BaseData getView() {
        new DsAsyncTask<String[]>()
                .setCallable(new Callable<String[]>() {
                    @Override
                    public String[] call() throws Exception {
                        // The response must be a JSON object with a "summery" object holding
                        // "result" and "msg"; otherwise parsing throws and OnComplete is not
                        // reached.
                        String strReturn = new DsHttpClient().HttpGet(URL + PARAM, "utf-8");

                        JSONObject mJson = new JSONObject(strReturn);
                        JSONObject mSummery = mJson.getJSONObject("summery");

                        String[] returnMsg = new String[2];
                        returnMsg[0] = mSummery.getString("result");
                        returnMsg[1] = mSummery.getString("msg");

                        return returnMsg;
                    }
                })
                .setCallback(new DsAsyncTaskCallback<String[]>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(String[] mReturns) {
                        // Passes the literal "success" rather than data, since this request yields
                        // no list; any other result, such as "fail", gives null.
                        if (mReturns[0].matches("success")) {
                            if (mResultListener != null) {
                                mResultListener.OnComplete("success");
                                mResultListener.OnMessage(mReturns[1]);
                            }
                        } else {
                            if (mResultListener != null) {
                                mResultListener.OnComplete(null);
                                mResultListener.OnMessage(mReturns[1]);
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void Exception(Exception e) {
                        // The empty-string concatenation turns a missing exception message into
                        // the text "null".
                        if (mResultListener != null) mResultListener.OnMessage("" + e.getMessage());
                    }
                })
                .execute();
        return this;
    }

    @Override
    public <T> BaseData setCallBack(T mListener) {
        // Any listener that is not a BaseResultListener makes this cast throw ClassCastException.
        mResultListener = (BaseResultListener) mListener;
        return this;
    }

    @Override
    public <T> BaseData getViewPost(T pData) {
        return this;
    }

}
