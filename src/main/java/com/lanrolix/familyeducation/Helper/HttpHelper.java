/*
 * Wraps OkHttpUtils form posts to the app's JSON API, and tags each request with the calling
 * Context so cancel(context) can abort it. Each response is parsed as JSON with ret and msg. A ret
 * other than 200 shows msg as a toast, yet the listener still gets success with that code, so
 * callers must test resultCode. Only postRequest trims text before the first brace and treats ret
 * 406 as an expired session that returns the user to login. The upload variants also forward
 * progress through SetOnUploadProgressListenes.
 */
package com.lanrolix.familyeducation.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lanrolix.familyeducation.AppManager;
import com.lanrolix.familyeducation.LoginActivity;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * HTTP请求封装
 */

public class HttpHelper {
    /**
     * "请求结果"设置接口事件
     */
    public interface SetOnRequestResultListenes {
        /**
         * Called only when the body parsed with ret and msg, except for ret 406 in postRequest.
         * resultCode is that ret, which may be any code, not only 200.
         */
        void success(String response,int id,int resultCode);

        /**
         * Called only for errors reported through OkHttpUtils' onError. Parse failures inside
         * onResponse never reach it.
         */
        void fail(Call call, Exception e,int id);
    }

    /**
     * "上传进度"设置接口事件
     */
    public interface SetOnUploadProgressListenes extends SetOnRequestResultListenes {
        void progress(float progress, long total,int id);
    }

    /**
     * Overwritten on each call, so it holds only the latest listener. The callbacks use the
     * captured parameter instead.
     */
    private static SetOnRequestResultListenes onRequestResultListenes;
    private static SetOnUploadProgressListenes onUploadProgressListenes;

    /**
     * 网络请求
     *
     * @param context 上下文
     * @param url 请求地址
     * @param mapParms 请求参数
     * @param onRequestResult 请求返回
     */
    public static void postRequest(final Context context, String url, Map<String, String> mapParms,final SetOnRequestResultListenes onRequestResult){
        onRequestResultListenes=onRequestResult;
        OkHttpUtils.post()
                .url(url)
                .params(mapParms)
                .tag(context)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        onRequestResult.fail(call,e,id);
                    }

                    @Override
                    public void onResponse(String response,int id) {

                        // Drops any text before the JSON object. For example, "abc{"ret":200}"
                        // gives iStart 3 and keeps "{"ret":200}". With no brace, iStart is -1, the
                        // string is left as is, and JSONObject then throws.
                        int iStart = response.indexOf("{");
                        if(iStart>0){
                            response=response.substring(iStart);
                        }
                        Log.v("请求数据",response);
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            // A missing ret or msg makes getInt or getString throw, which lands in
                            // the catch and skips the listener.
                            int resultCode=jsonObject.getInt("ret");               //获取错误代码ret
                            String msg=jsonObject.getString("msg");                //获取错误信息msg

                            // For 406 the listener is not called at all; only the dialog appears.
                            if(406==resultCode){
                                TipAlertDialog.showTipDialog(context, "您的帐号信息已过期或已在别处登录，请重新登录", new TipAlertDialog.OnSelectItemListenes() {
                                    @Override
                                    public void confirmClick() {
                                        AppManager.getAppManager().finishAllActivity();
                                        // Requires context to be an Activity, or this cast fails.
                                        // All activities are finished first, so login opens on an
                                        // emptied stack.
                                        Activity activity=(Activity)context;
                                        Intent intent=new Intent(activity,LoginActivity.class);
                                        activity.startActivity(intent);
                                    }
                                });
                            }else{
                                // The toast only informs the user. Execution still falls through
                                // to success.
                                if(200!=resultCode){
                                    MyToast.showText(context,msg,Toast.LENGTH_SHORT,false);
                                }
                                // Any exception thrown by the listener here is also caught below
                                // and treated like a parse failure.
                                onRequestResult.success(response,id,resultCode);
                            }
                        }catch (Exception e){
                            // Closes the shared loading dialog so a bad response does not leave it
                            // open. Neither listener method is called on this path.
                            LoadingDialog.close();
                        }
                    }
                });
    }

    /**
     * 上传(文件)
     *
     * @param context 上下文
     * @param url 请求地址
     * @param mapParms 请求参数
     * @param name 文件参数名
     * @param fileName 文件名称
     * @param file 文件
     * @param onRequestResult 上传进度监听
     */
    public static void uploadSinglePicRequest(final Context context, String url, Map<String, String> mapParms, String name, String fileName, File file, final SetOnUploadProgressListenes onRequestResult){
        onUploadProgressListenes=onRequestResult;
        // Sends one file under the form field name with the given fileName. Unlike postRequest,
        // the body is parsed as is, with no brace trimming and no 406 handling.
        OkHttpUtils.post()
                .addFile(name,fileName,file)
                .params(mapParms)
                .url(url)
                .tag(context)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        onRequestResult.fail(call,e,id);
                    }

                    @Override
                    public void onResponse(String response,int id) {
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            int resultCode=jsonObject.getInt("ret");                        //获取错误代码ret
                            String msg=jsonObject.getString("msg");                         //获取错误信息msg

                            if(200!=resultCode){
                                MyToast.showText(context,msg,Toast.LENGTH_SHORT);
                            }

                            // A parse or listener exception is swallowed silently below, so the
                            // caller gets neither success nor fail.
                            onRequestResult.success(response,id,resultCode);
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void inProgress(float progress,long total,int id) {
                        // Forwards OkHttpUtils upload progress unchanged to the listener.
                        onRequestResult.progress(progress,total,id);
                    }
                });
    }

    /**
     * 上传(多个文件)
     *
     * @param context - 上下文
     * @param url - 请求地址
     * @param mapParms - 请求参数
     * @param filePaths - 文件路径集合
     * @param name - 文件参数名
     * @param fileName - 文件名称
     * @param onRequestResult - 上传进度监听
     */
    public static void uploadMorePicRequest(final Context context, String url, Map<String, String> mapParms, List<String> filePaths, String name, String fileName, final SetOnUploadProgressListenes onRequestResult){
        onUploadProgressListenes=onRequestResult;
        PostFormBuilder builder=OkHttpUtils.post();
        builder.url(url);
        builder.tag(context);

        // Every file is added under the same field name. An empty list sends only the params.
        for (int i = 0; i <filePaths.size() ; i++) {
            File file=new File(filePaths.get(i));
            File f=file;
            // The first missing path stops everything with a toast before any request is sent, and
            // neither listener method is called.
            if(!f.exists()){
                MyToast.showText(context,"文件不存在");
                return;
            }

            String filename=f.getName();
            // The part name appends the index and ".jpeg" to the file's own name. For example,
            // photo.png at index 1 becomes photo.png1.jpeg, so files with the same name still
            // differ.
            builder.addFile(name,filename+i+".jpeg",f);
        }

        builder.params(mapParms)
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call call, Exception e,int id) {
                       onRequestResult.fail(call,e,id);
                   }

                   @Override
                   public void onResponse(String response,int id) {
                       try{
                           JSONObject jsonObject=new JSONObject(response);
                           int resultCode=jsonObject.getInt("ret");                        //获取错误代码ret
                           String msg=jsonObject.getString("msg");                         //获取错误信息msg

                           if(200!=resultCode){
                               MyToast.showText(context,msg,Toast.LENGTH_SHORT);
                           }

                           // As in the single upload, exceptions here are swallowed with no
                           // callback.
                           onRequestResult.success(response,id,resultCode);
                       }catch (Exception e){
                       }
                   }

                   @Override
                   public void inProgress(float progress,long total,int id) {
                       onRequestResult.progress(progress,total,id);
                   }
               });
    }


    /**
     * 取消请求
     *
     * @param context 当前上下文
     */
    public static void cancel(Object context){
        // Cancels every pending request tagged with this object, so pass the same Context that was
        // given to the request methods.
        OkHttpUtils.getInstance().cancelTag(context);
    }
}
