/*
 * Runs AsyncTasks on older Android versions through the platform's own execute, and on Honeycomb
 * and later through one thread pool shared by every caller of the singleton.
 */
package ima.sp.gov.br.remedios.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import ima.sp.gov.br.remedios.constants.Constantes;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncTaskLauncher {
	/**
	 * The queue holds at most MaximumPoolSize waiting tasks; the pool adds threads beyond the core
	 * size only once it is full, and when threads are also at the maximum, executeOnExecutor
	 * throws RejectedExecutionException.
	 */
	private LinkedBlockingQueue<Runnable> workQueue = 
			new LinkedBlockingQueue<Runnable>(Constantes.MaximumPoolSize.getIntValue());

	
	private ThreadPoolExecutor threadPoolExecutor = 
    		new ThreadPoolExecutor(Constantes.CorePoolSize.getIntValue(),       // Initial pool size
				    				Constantes.MaximumPoolSize.getIntValue(),       // Max pool size
				    				Constantes.KeepAliveTime.getIntValue(),
				    				TimeUnit.SECONDS,
				    				workQueue);
	
	static AsyncTaskLauncher instance;
	
	/**
	 * The first call creates the instance, so every later task lands in the same pool.
	 */
	public static AsyncTaskLauncher getInstance(){
		if(instance == null){
			instance = new AsyncTaskLauncher();
		}
		return instance;
	}
	
	private AsyncTaskLauncher(){
		
	}
	
	@SuppressWarnings("rawtypes")
	public <Params> void launchAsyncTask(AsyncTask task, Params... params){
		// executeOnExecutor exists only from Honeycomb on; the return keeps the task from being
		// started a second time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			launchAtHoneyCombAbove(task, params);
			return;
		}
		task.execute(params);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private <Params> void launchAtHoneyCombAbove(AsyncTask task, Params... params){
		task.executeOnExecutor(threadPoolExecutor, params);
	}
}
