package ru.velronex.networkLib.internet.request_builder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.lang.reflect.Constructor;

import org.apache.http.HttpEntity;

import ru.velronex.cloudteam_networklibrary.R;
import ru.velronex.networkLib.internet.ExceptionManager;
import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.model.mapper.Base_Mapper;
import ru.velronex.networkLib.oauth.Base_Authentication;

/**
 * Builds and runs a Request, shows an optional progress dialog, and routes the result to a
 * RequestCallback via ExceptionManager.
 */
public abstract class RequestBuilder implements
	ProgressListener<Response> {

    public interface RequestCallback {
	void onComplete(Response result);

	void onFailed(Exception e, String errorMessage);
    }

    protected Base_Mapper mMapper;
    protected String mToken;
    protected String mSecret;
    protected Base_Authentication mAuth;

    private String mUrl;

    private Context mContext;

    private InternetClient.HttpMethod mRequestMethod;

    private RequestCallback mCallback;

    private Request mTask;

    private Dialog mProgressDialog;

    private boolean isNeedToShowDialog = true;

    private boolean enableCache = false;
    private boolean needSignRequest = false;

    private String mLoaderClassName = null;

    /**
     * Создаёт компонент для выполнения запроса к серверу
     *
     * @param context
     *            контекст
     * @param type
     *            тип запроса (например POST)
     * @param callback
     *            функция обратного вызова, в которой будет доступен конечный
     *            результат запроса или Exception в случае неудачи
     */
    public RequestBuilder(Context context, InternetClient.HttpMethod type,
	    RequestCallback callback) {
	mContext = context;
	mCallback = callback;
	mRequestMethod = type;

	// Order matters: subclasses set mAuth and mMapper here, and getTokenSecret may rely on mAuth
	// being ready.
	initAuthentication();
	initMapper();

	getTokenSecret();

	// A missing or unreadable loader class name leaves mLoaderClassName null, which falls back to
	// the stock ProgressDialog.
	try {
	    mLoaderClassName = PreferenceManager.getDefaultSharedPreferences(
		    mContext).getString(LOADER_CLASS, null);
	} catch (Exception e) {
	}
    }

    protected abstract void initAuthentication();

    protected abstract void initMapper();

    public void enableCache() {
	this.enableCache = true;
    }

    public void signRequest(boolean b) {
	this.needSignRequest = b;
    }

    public void setUri(String url) {
	mUrl = url;
    }

    protected abstract void getTokenSecret();

    /**
     * создаёт и возвращает Task, который должен быть выполнен с помощью метода
     * executeTask
     *
     * @param needToShowDialog
     *            показывать ли диалог выполнения запроса
     * @return
     */
    public Request buildTask(boolean needToShowDialog) {
	// The dialog is created only when asked; onProgress also checks isNeedToShowDialog, so a
	// dialog made earlier stays hidden when it is false.
	if (needToShowDialog) {
	    initProgressDialog();
	}

	// mUrl is appended to the server address as is, so setUri must be called before this, or
	// "null" ends up in the URL.
	mTask = new Request(mContext, mRequestMethod, getServerAddres() + mUrl, mAuth,
		mToken, mSecret);
	mTask.enableCache(enableCache);
	mTask.needSign(needSignRequest);
	isNeedToShowDialog = needToShowDialog;
	// Setting the tracker calls onProgress at once, which shows the dialog before the task starts.
	mTask.setProgressTracker(this);
	return mTask;
    }

    public void setTask(Request task, boolean needToShowDialog) {
	mTask = task;
	isNeedToShowDialog = needToShowDialog;
	mTask.setProgressTracker(this);
    }

    public abstract String getServerAddres();

    /**
     * для отображение диалога процесса при выполнении запроса
     */
    private void initProgressDialog() {
	// The custom loader class must be a Dialog with a (Context) constructor; if creating it fails,
	// mProgressDialog stays null and no dialog is shown.
	if (mLoaderClassName == null) {
	    mProgressDialog = new ProgressDialog(mContext);
	    ((ProgressDialog) mProgressDialog)
		    .setMessage(mContext.getString(R.string.progress_loading));
	} else {
	    try {

		Class<?> myClass = Class.forName(mLoaderClassName);
		Constructor<?> constructor = myClass
			.getDeclaredConstructor(Context.class);
		mProgressDialog = (Dialog) constructor.newInstance(mContext);

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// Not cancelable, so the user cannot dismiss the dialog while the request is still running.
	if (mProgressDialog != null)
	    mProgressDialog.setCancelable(false);
    }

    private final static String LOADER_CLASS = "loader_class";

    /**
     * Stores the loader class name; builders read it in their constructor, so only builders
     * created later use it.
     */
    public static void setClassForLoader(Context c, String classname){
	SharedPreferences settings = PreferenceManager
		.getDefaultSharedPreferences(c);
	SharedPreferences.Editor edit = settings.edit();
	edit.putString(LOADER_CLASS, classname);
	edit.commit();
    }
    /**
     * запускает таск (метод выполнения запроса является асинхронным)
     *
     * @param params
     *            параметры запроса
     */
    @SuppressLint("NewApi")
    public void executeTask(Bundle params) {
	
	// Any URL containing "auth" gets the consumer key added to the parameters before mapping.
	if (mUrl.contains("auth")) {
	    params.putString("oauth_consumer_key", mAuth.getConsumerKey());
	}
	HttpEntity requestParams = mMapper.getRequestParams(params);

	// From API 11 execute() runs tasks one at a time, so the thread pool executor is used to let
	// requests run in parallel.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    requestParams);
	else
	    mTask.execute(requestParams);
    }

    @SuppressLint("NewApi")
    public void executeTask(HttpEntity params) {

	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	else
	    mTask.execute(params);
    }

    /**
     * прерывает связь между компонентом и тасксом, такск сам доделает свою
     * работу
     *
     * @return таск, для который был передан на склад
     */
    public Object retainTask() {
	// Detaches this builder, for example across a configuration change, while the task keeps
	// running; hand the result to handleRetainedTask to reattach.
	if (mTask != null)
	    mTask.setProgressTracker(null);
	return mTask;
    }

    /**
     * пришить таск обратно к компоненту
     *
     * @param instance
     * @return
     * @see RequestBuilder#retainTask()
     */
    public boolean handleRetainedTask(Object instance) {
	boolean handled = false;
	// Anything other than a Request, null included, is ignored and false is returned.
	if (instance instanceof Request) {
	    mTask = (Request) instance;
	    mTask.setProgressTracker(this);
	    handled = true;
	}
	return handled;
    }

    /**
     * Отменяет таск, после чего onComplete больше не вызовется
     */
    public void cancel() {
	// After cancel(true) AsyncTask skips onPostExecute, so onComplete is not called and the
	// progress dialog is dismissed here.
	if (mTask != null) {
	    mTask.cancel(true);
	}
	if (mProgressDialog != null)
	    mProgressDialog.dismiss();
    }

    @Override
    public void onProgress() {
	if ((mProgressDialog != null) && (!mProgressDialog.isShowing())
		&& (isNeedToShowDialog == true)) {
	    mProgressDialog.show();
	}
    }

    @Override
    public void onComplete(Response result) {
	if (isNeedToShowDialog && mProgressDialog != null)
	    mProgressDialog.dismiss();
	// The task is forgotten, so a later retainTask returns null.
	mTask = null;

	// A null message from ExceptionManager counts as success; otherwise onFailed gets both the
	// exception and that message.
	String error = ExceptionManager.getInstance().onException(mContext,
		result.getError());

	if (error == null) {
	    // если error == null, значит всё нормально
	    if (mCallback != null) {
		mCallback.onComplete(result);
	    }
	} else {
	    if (mCallback != null) {
		mCallback.onFailed(result.getError(), error);
	    }
	}
    }
}
