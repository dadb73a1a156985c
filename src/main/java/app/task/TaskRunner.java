/*
 * Runs one of fifteen small UI, permission, dispatch and callback jobs chosen by an integer kind,
 * so that a single Runnable type can be posted to a handler or executor for all of them. Each
 * instance fixes its kind, a target and an argument at construction, and run() casts those two
 * objects to the types that kind expects. Any kind outside 0 to 14 falls through to a reflective
 * call. Exceptions from any branch leave run() unwrapped through sneakyThrow, so checked
 * exceptions pass through even though Runnable declares none.
 */
package app.task;

import app.callback.ActionHelper;

import app.callback.TaskDispatcher;

import listeners.ListenerHolder;
import listeners.ListenerEvent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

import tracking.EventTracker;
import events.ResultValue;
import callback.BoolCallback;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;

import app.web2.ExitDialogListener;
import app.web2.DialogClickListener;
import app.web2.DownloadTask;

import app.webview.BrowserChromeClient;

import alert.AlertParams;

import fonts.FileHolder;

import typeface.TypefaceHolder;

import compat.LifecycleCallbacks;
import compat.PermissionActivity;
import compat.ReflectiveCaller;

import BackgroundTasks.ResultPoster;

import app.prompt.GfPoly;
import app.prompt.ActivityUtils;

import compat.DialogBuilder;

import app.webview.WebViewChromeClient;

public final class TaskRunner
  implements Runnable
{
  // selects the action performed by run()
  public final int kind;
  
  public final Object target;
  
  public final Object arg;
  
  /**
   * Stores the three values as given; run() later casts target and arg to the types its kind
   * expects, so a mismatched pair fails with ClassCastException only when the task runs.
   */
  public TaskRunner(final Object target, final int kind, final Object arg)
  {

    this.kind = kind;
    this.target = target;
    this.arg = arg;
    xDesc();

  }
  
  /**
   * Assigns the fields in reverse of the parameter names: the first object becomes arg and the
   * second becomes target.
   */
  public TaskRunner(final Object target, final Object arg, final int kind, boolean x)
  {

    this.kind = kind;
    this.arg = target;
    this.target = arg;
    xDesc();
  }


  /**
   * Builds a kind 2 task, so run() later asks the new GfPoly for a result and hands it to this
   * tracker.
   */
  public TaskRunner(EventTracker tracker)
  {
    this.kind = 2;
    this.target = tracker;
    this.arg = new GfPoly(11, false);
    xDesc();
  }


	public static String xDesc() {
		return "";
	}

	

	// Base64-decodes the string and keeps its second part; returns the input unchanged if that fails
	public static String decodeString(final String s) {
		String realString;
		// Any exception while decoding or splitting, such as malformed Base64, returns s as given,
		// and the replacements below are then skipped.
		try {
			realString = new String(Base64.decode(s, Base64.DEFAULT)).split("")[1];
		} catch (final Exception e) {
			return s;
		}

		return realString.replace("\\'", "'").replace("", "\n").replace("", "");
	}

	// does nothing
	public static void verifyString(final String s, final String from) {
	}

	@Override
	public final void run()
	{
	    // The outer try catches every Throwable, including the IllegalStateException thrown by
	    // kind 2, and rethrows it unchanged.
	    try {
	      switch (this.kind)
	      {
	      case 0: 
	        ActionHelper actionHelper = (ActionHelper)this.target;
	        Request request = (Request) this.arg;
	          xDesc();
	        
	        String name = StringDecoder.decode(decodeString(""));

	        // Double-checked lookup: the queue map is read first without a lock, then read again
	        // under a lock on the interned name. Interning makes every thread with an equal name
	        // lock the same object. If the second read is still null, the label break skips
	        // dispatch.
	        LinkedList list = actionHelper.queues.get(name);
	        dispatch:
	        {
	          if (list == null) {
	            synchronized (name.intern())
	            {
	              list = actionHelper.queues.get(name);
	              if (list == null) {
	                break dispatch;
	              }
	            }
	          }
	          ActionHelper.dispatch(list, request);
	        }
	        xDesc();
	        return;
	      case 1: 
	        ListenerHolder holder = (ListenerHolder)this.target;
	        ListenerEvent event = (ListenerEvent) this.arg;
	        ((listeners.ListenerSet) holder.wrapper.set).dispatch(event);
	        // Drops the listener entry keyed by the event id once the event is delivered, so each
	        // event reaches its listeners only once.
	        holder.listeners.remove(Integer.valueOf(event.id));
	        xDesc();
	        return;
	      case 2: 
	        ResultValue result = ((GfPoly) this.arg).getResult();
	        // A null result is treated as an error: execution falls through to the exception below
	        // instead of returning.
	        if (result != null)
	        {
	          ((EventTracker)this.target).onResult(result);
	          xDesc();
	          return;
	        }
	        xDesc();
	        String message = StringDecoder.decode(decodeString(""));
	        
	        throw new IllegalStateException(message);
	      case 3: 
	    	  ((BrowserActivity)this.target).loadUrl((String)this.arg);
	    	  xDesc();
	    	  return;
	      case 4: 
	        BoolCallback extra = (BoolCallback)this.target;
	        // If the browser cannot open the URL, a kind 10 dispatcher wrapping this task is
	        // posted to the browser's handler to handle it later.
	        if (!((BrowserActivity)extra.target).openUrl(((BrowserActivity)extra.target).activity, (String)this.arg)) {
	          ((BrowserActivity)extra.target).handler.post(new TaskDispatcher(10, this));
	        }
	        xDesc();
	        return;
	      case 5: 
	        DownloadTask downloadTask = (DownloadTask)this.target;
	        if (!downloadTask.browser.openUrl(downloadTask.browser.activity, (String)this.arg)) {
	        	downloadTask.browser.handler.post(new TaskDispatcher(11, this));
	        }
	        xDesc();
	        return;
	      case 6: 
	        PermissionRequest permissionRequest = (PermissionRequest)this.arg;
	        String[] resources = permissionRequest.getResources();
	        WebViewChromeClient client = (WebViewChromeClient) this.target;
	        // Forces a NullPointerException here if target is null, before any resource is
	        // examined.
	        client.getClass();
	        int size = resources.length;
	          xDesc();
	        
	        String sNeeded = "";
	        // Later matches overwrite sNeeded, so the last matching resource decides which
	        // permission is asked for. Within one resource, the third check wins over the first
	        // two.
	        for (int i = 0; i < size; i++)
	        {
	          String resource = resources[i];
	           xDesc();
	          
	          if (resource.contains(StringDecoder.decode(decodeString(""))))
	          {
	             xDesc();
	            
	            sNeeded = StringDecoder.decode(decodeString(""));
	          }
	          else
	          {
	             xDesc();
	            
	            if (resource.contains(StringDecoder.decode(decodeString(""))))
	            {
	               xDesc();
	              
	              sNeeded = StringDecoder.decode(decodeString(""));
	            }
	          }

	           xDesc();
	          
	          if ((resource.contains(StringDecoder.decode(decodeString("")))) || 
	        		  (resource.contains(StringDecoder.decode(decodeString(""))))) {
	        		  xDesc();
        
	        		  sNeeded = StringDecoder.decode(decodeString(""));
	          }
	        }
	        // If any resource matched, the WebView request is granted only when answer.result is
	        // Boolean.TRUE right after requestPermissionsWithCallback returns. A null or false
	        // result denies it. If nothing matched, all requested resources are granted without
	        // asking.
	        if (!"".equals(sNeeded)) {
	        	BoolCallback answer = new BoolCallback(17, client);
	        	ActivityUtils.requestPermissionsWithCallback(client.host.activity, answer, sNeeded);
	        	if (!Boolean.TRUE.equals(answer.result)) {
	        		permissionRequest.deny();
	        		return;
	        	}
	        }
	        permissionRequest.grant(permissionRequest.getResources());
	        xDesc();
	        return;
	      case 7: 
	        // Same flow as kind 6, for the X5 WebView's PermissionRequest type, with callback kind
	        // 18.
	        com.tencent.smtt.export.external.interfaces.PermissionRequest x5PermissionRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest)this.arg;
	        String[] x5Resources = x5PermissionRequest.getResources();
	        BrowserChromeClient x5Client= (BrowserChromeClient) this.target;
	        x5Client.getClass();
	        int size2 = x5Resources.length;
	          xDesc();
	        
	        String sNeeded2 = "";
	        for (int i = 0; i < size2; i++)
	        {
	          String resource = x5Resources[i];
	           xDesc();
	          
	          if (resource.contains(StringDecoder.decode(decodeString("")))) {
	              xDesc();
	            
	              sNeeded2 = StringDecoder.decode(decodeString(""));

	          } else {

		          xDesc();
	            
	              if (resource.contains(StringDecoder.decode(decodeString(""))))
	              {
	            	  xDesc();
	            	  sNeeded2 = StringDecoder.decode(decodeString("")); 
	            
	              }
	          }
	          
	           xDesc();
	          if ((resource.contains(StringDecoder.decode(decodeString("")))) || (resource.contains(StringDecoder.decode(decodeString("")))))
	          {
	        	  xDesc(); 
	            sNeeded2 = StringDecoder.decode(decodeString("")); 
	          }
	        }
	        if (!"".equals(sNeeded2)) {
	        	BoolCallback answer = new BoolCallback(18, x5Client);
	        	ActivityUtils.requestPermissionsWithCallback(x5Client.host.activity, answer, sNeeded2);
	        	if (!Boolean.TRUE.equals(answer.result)) {
	        		x5PermissionRequest.deny();
	        		return;
	        	}
	        }
	        x5PermissionRequest.grant(x5PermissionRequest.getResources());
	        xDesc();
	        return;
	      case 8: 
	        File file = (File)this.target;
	        // The URI is parsed from a bare filesystem path, so it carries no scheme.
	        Uri uri = Uri.parse(file.getAbsolutePath());

	        xDesc();
	        verifyString("", "");
	        
	        Intent intent = new Intent(StringDecoder.decode(decodeString("")), uri);

	        ((Context)this.arg).sendBroadcast(intent);
	        
	        DialogBuilder builder = new DialogBuilder((Context)this.arg);
	        AlertParams params = builder.params;
	        params.title = params.context.getText(R.string.download_done_title);

	        Context context = (Context)this.arg;
	        // File.toString() supplies the path for the format placeholder in the message.
	        params.message = String.format(context.getString(R.string.download_done_message), file);


	        ExitDialogListener buttonListener = new ExitDialogListener(5);
	        // The positive slot is labelled with the cancel string and the negative slot with the
	        // ok string. The negative listener receives this task.
	        params.positive = params.context.getText(R.string.cancel);
	        params.positiveListener = buttonListener;
	        

	        DialogClickListener buttonListener2 = new DialogClickListener(1, this);
	        params.negative = params.context.getText(R.string.ok);
	        params.negativeListener = buttonListener2;


	        Dialog dialog = builder.create();
	        // Not cancelable, so the dialog closes only through one of its two buttons.
	        dialog.setCancelable(false);
	        dialog.show();
	        
	        xDesc();
	        return;
	      case 9: 
	        String text = (String)this.target;
	        Toast.makeText((Context)this.arg, text, Toast.LENGTH_LONG).show();
	        xDesc();
	        return;
	      case 10: 
	        // The holder may be absent, in which case the typeface is simply not applied.
	        TypefaceHolder typefaceHolder = (TypefaceHolder)((FileHolder)this.arg).holder;
	        if (typefaceHolder != null) {
	          typefaceHolder.setTypeface((Typeface)this.target);
	        }
	        xDesc();
	        return;
	      case 11:
	    	  ((ResultPoster)this.arg).post(this.target);
	    	  xDesc();
	    	  return;
	      case 12: 
	        String[] permissions = (String[])this.arg;
	        int[] grantResults = new int[permissions.length];
	        Activity activity = (Activity)this.target;

	        PackageManager packageManager = activity.getPackageManager();
	        String packageName = activity.getPackageName();
	        int size3 = permissions.length;

	        // Each entry becomes PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this
	        // package. For example, two permissions with only the first held yield {0, -1}. An
	        // empty array still delivers an empty result.
	        int t = 0;
	        for (; t < size3; t++) {
	          
	          grantResults[t] = packageManager.checkPermission(permissions[t], packageName);
	        }
	        ((PermissionActivity)activity).onRequestPermissionsResult(1, permissions, grantResults);
	        xDesc();
	        return;
	      case 13:
	        LifecycleCallbacks callbacks = (LifecycleCallbacks)this.arg;
	        callbacks.value = this.target;
	        xDesc();
	        return;
	      case 14: 
	        Application application = (Application)this.arg;
	        application.unregisterActivityLifecycleCallbacks((LifecycleCallbacks)this.target);
	        xDesc();
	        return;
	      }
	      try
	      {
	        // The three-argument method is preferred. The two-argument fallback is used only when
	        // the static method is null.
	        Method method = ReflectiveCaller.method;
	        if (method != null){
	          method.invoke(this.arg, new Object[] { this.target, 
	        		  Boolean.FALSE, StringDecoder.decode(decodeString("")) });
	        }
	        else
	        {
	          ReflectiveCaller.fallbackMethod.invoke(this.arg, new Object[] { this.target, 
	        		  Boolean.FALSE });
	        }
	      }
	      catch (RuntimeException exception)
	      {


	        // Only a plain RuntimeException, not a subclass, whose message starts with the decoded
	        // prefix is rethrown. Any other RuntimeException from invoke is dropped silently,
	        // including a NullPointerException if fallbackMethod is also null.
	        if ((exception.getClass() == RuntimeException.class) && (exception.getMessage() != null) && (exception.getMessage().startsWith(StringDecoder.decode(decodeString(""))))) {
	          throw exception;
	        }
	      }
	      catch (Throwable throwable)
	      {
	        // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException,
	        // which is not a RuntimeException, so they are logged here rather than rethrown.
	        Log.e(StringDecoder.decode(decodeString("")), StringDecoder.decode(decodeString("")), throwable);

	      }
	      xDesc();

	      return;
	    }
	    
	    // rethrow checked exceptions unchanged
	    catch (Throwable t) { 
	    	throw sneakyThrow(t);
	    }

	}
	
	/**
	 * T is inferred as RuntimeException at the call site, and the cast is erased, so any
	 * Throwable, checked ones included, is thrown as is. The RuntimeException return type lets
	 * callers write throw sneakyThrow(t) so the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
