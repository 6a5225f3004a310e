/*
 * Fetches a JSON list with an HTTP GET, turns each entry into a DevHandler, and reports the
 * outcome to a registered BaseResultListener. Callers chain clear(), setUrl(), setParam() and
 * setCallBack() before getView(). getView sends the request to URL plus PARAM through a
 * DsAsyncTask. Its callable parses the "summery" object and fills mData, and its callback hands
 * the listener either mData or null, followed by the message. mData is shared by the callable and
 * the callback, so clear() must run first to create it.
 */
package kr.ds.dev;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kr.ds.asynctask.DsAsyncTask;
import kr.ds.asynctask.DsAsyncTaskCallback;
import kr.ds.data.BaseData;
import kr.ds.data.BaseResultListener;
import kr.ds.httpclient.DsHttpClient;
import kr.ds.utils.DsObjectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevData extends BaseData {

    /**
     * Replaced only by clear(), so repeated getView calls without clear() append to the same list.
     */
    private ArrayList<DevHandler> mData;
    private DevHandler mDevHandler;

    private BaseResultListener mResultListener;
    private String URL = "";
    private String PARAM = "";


    /**
     * Creates a fresh empty list and handler; getView adds to mData without creating it, so this
     * must run first.
     */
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
        // Only the first non-empty URL is kept: setUrl("a") followed by setUrl("b") keeps "a".
        if (DsObjectUtils.isEmpty(URL)) URL = mUrl;
        return this;
    }

    @Override
    public BaseData setParam(String mParam) {
        // Unlike the URL, the parameter is overwritten on every call and is appended directly to
        // URL, so it must carry its own separator.
        PARAM = mParam;
        return this;
    }

    @Override
    public BaseData getView() {
        new DsAsyncTask<String[]>()
                .setCallable(new Callable<String[]>() {
                    @Override
                    public String[] call() throws Exception {
                        Log.i("TEST", URL + PARAM);
                        String strReturn = new DsHttpClient().HttpGet(URL + PARAM, "utf-8");

                        JSONObject mJson = new JSONObject(strReturn);
                        JSONObject mSummery = mJson.getJSONObject("summery");

                        // Index 0 holds the result flag and index 1 the server message;
                        // onPostExecute reads both.
                        String[] returnMsg = new String[2];
                        returnMsg[0] = mSummery.getString("result");
                        returnMsg[1] = mSummery.getString("msg");

                        // matches() compares the whole string, so only the exact text "success"
                        // passes; any other result skips the list and leaves mData unchanged.
                        if (mSummery.getString("result").matches("success")) {
                            JSONArray arrayList = mJson.getJSONArray("list");

                            for (int i = 0; i < arrayList.length(); i++) {
                                JSONObject object = arrayList.getJSONObject(i);
                                // A new handler is appended and then filled as the last element,
                                // so the list keeps the order of the JSON array.
                                mData.add(new DevHandler());
                                if (mData.size() > 0) {
                                    mDevHandler = mData.get(mData.size() - 1);
                                    mDevHandler.setDd_uid(object.getString("dd_uid"));
                                    mDevHandler.setImage(object.getString("image"));
                                    mDevHandler.setName(object.getString("name"));
                                    mDevHandler.setLink(object.getString("link"));
                                    mDevHandler.setSub_name(object.getString("sub_name"));
                                }
                            }
                        }

                        return returnMsg;
                    }
                })
                .setCallback(new DsAsyncTaskCallback<String[]>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(String[] mReturns) {
                        // On success the listener receives the filled list, otherwise null; in
                        // both cases OnMessage follows OnComplete.
                        if (mReturns[0].matches("success")) {
                            if (mResultListener != null) {
                                mResultListener.OnComplete(mData);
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
                        // Only a message is passed here, and OnComplete is not called on this
                        // path.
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
