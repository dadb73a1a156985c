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
import java.util.HashMap;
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
  
  public TaskRunner(final Object target, final int kind, final Object arg)
  {

    this.kind = kind;
    this.target = target;
    this.arg = arg;
    xDesc();

  }
  
  public TaskRunner(final Object target, final Object arg, final int kind, boolean x)
  {

    this.kind = kind;
    this.arg = target;
    this.target = arg;
    xDesc();
  }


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
	    try {
	      switch (this.kind)
	      {
	      case 0: 
	        ActionHelper actionHelper = (ActionHelper)this.target;
	        Request request = (Request) this.arg;
	          xDesc();
	        
	        String str = StringDecoder.decode(decodeString(""));

	        LinkedList list = (LinkedList)((HashMap)actionHelper.queues).get(str);
	        dispatch:
	        {
	          if (list == null) {
	            synchronized (str.intern())
	            {
	              list = (LinkedList)((HashMap)actionHelper.queues).get(str);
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
	        ListenerEvent event2 = (ListenerEvent) this.arg;
	        ((listeners.ListenerSet) holder.wrapper.set).dispatch(event2);
	        holder.listeners.remove(Integer.valueOf(event2.id));
	        xDesc();
	        return;
	      case 2: 
	        ResultValue localResultValue2 = ((GfPoly) this.arg).getResult();
	        if (localResultValue2 != null)
	        {
	          ((EventTracker)this.target).onResult(localResultValue2);
	          xDesc();
	          return;
	        }
	        xDesc();
	        String str2 = StringDecoder.decode(decodeString(""));
	        
	        throw new IllegalStateException(str2);
	      case 3: 
	    	  ((BrowserActivity)this.target).loadUrl((String)this.arg);
	    	  xDesc();
	    	  return;
	      case 4: 
	        BoolCallback extra = (BoolCallback)this.target;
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
	        PermissionRequest request2 = (PermissionRequest)this.arg;
	        String[] resources = request2.getResources();
	        WebViewChromeClient client = (WebViewChromeClient) this.target;
	        client.getClass();
	        int size = resources.length;
	          xDesc();
	        
	        String sNeeded = "";
	        for (int i = 0; i < size; i++)
	        {
	          String str3 = resources[i];
	           xDesc();
	          
	          if (str3.contains(StringDecoder.decode(decodeString(""))))
	          {
	             xDesc();
	            
	            sNeeded = StringDecoder.decode(decodeString(""));
	          }
	          else
	          {
	             xDesc();
	            
	            if (str3.contains(StringDecoder.decode(decodeString(""))))
	            {
	               xDesc();
	              
	              sNeeded = StringDecoder.decode(decodeString(""));
	            }
	          }

	           xDesc();
	          
	          if ((str3.contains(StringDecoder.decode(decodeString("")))) || 
	        		  (str3.contains(StringDecoder.decode(decodeString(""))))) {
	        		  xDesc();
        
	        		  sNeeded = StringDecoder.decode(decodeString(""));
	          }
	        }
	        if (!"".equals(sNeeded)) {
	        	BoolCallback answer = new BoolCallback(17, client);
	        	ActivityUtils.requestPermissionsWithCallback(client.host.activity, answer, sNeeded);
	        	if (!Boolean.TRUE.equals(answer.result)) {
	        		request2.deny();
	        		return;
	        	}
	        }
	        request2.grant(request2.getResources());
	        xDesc();
	        return;
	      case 7: 
	        com.tencent.smtt.export.external.interfaces.PermissionRequest request3 = (com.tencent.smtt.export.external.interfaces.PermissionRequest)this.arg;
	        String[] resources2 = request3.getResources();
	        BrowserChromeClient client2= (BrowserChromeClient) this.target;
	        client2.getClass();
	        int size2 = resources2.length;
	          xDesc();
	        
	        String sNeeded2 = "";
	        for (int i = 0; i < size2; i++)
	        {
	          String str3 = resources2[i];
	           xDesc();
	          
	          if (str3.contains(StringDecoder.decode(decodeString("")))) {
	              xDesc();
	            
	              sNeeded2 = StringDecoder.decode(decodeString(""));

	          } else {

		          xDesc();
	            
	              if (str3.contains(StringDecoder.decode(decodeString(""))))
	              {
	            	  xDesc();
	            	  sNeeded2 = StringDecoder.decode(decodeString("")); 
	            
	              }
	          }
	          
	           xDesc();
	          if ((str3.contains(StringDecoder.decode(decodeString("")))) || (str3.contains(StringDecoder.decode(decodeString("")))))
	          {
	        	  xDesc(); 
	            sNeeded2 = StringDecoder.decode(decodeString("")); 
	          }
	        }
	        if (!"".equals(sNeeded2)) {
	        	BoolCallback answer = new BoolCallback(18, client2);
	        	ActivityUtils.requestPermissionsWithCallback(client2.host.activity, answer, sNeeded2);
	        	if (!Boolean.TRUE.equals(answer.result)) {
	        		request3.deny();
	        		return;
	        	}
	        }
	        request3.grant(request3.getResources());
	        xDesc();
	        return;
	      case 8: 
	        File file = (File)this.target;
	        Uri uri = Uri.parse(file.getAbsolutePath());

	        xDesc();
	        verifyString("", "");
	        
	        Intent localIntent = new Intent(StringDecoder.decode(decodeString("")), uri);

	        ((Context)this.arg).sendBroadcast(localIntent);
	        
	        DialogBuilder localBuilder = new DialogBuilder((Context)this.arg);
	        AlertParams params = (AlertParams) localBuilder.params;
	        params.title = params.context.getText(R.string.download_done_title);

	        Context localContext = (Context)this.arg;
	        String str6 = localContext.getString(R.string.download_done_message);
	        params.message = String.format(str6, new Object[] { file });


	        ExitDialogListener buttonListener = new ExitDialogListener(5);
	        params.positive = params.context.getText(R.string.cancel);
	        params.positiveListener = buttonListener;
	        

	        DialogClickListener buttonListener2 = new DialogClickListener(1, this);
	        params.negative = params.context.getText(R.string.ok);
	        params.negativeListener = buttonListener2;


	        Dialog localDialog = localBuilder.create();
	        localDialog.setCancelable(false);
	        localDialog.show();
	        
	        xDesc();
	        return;
	      case 9: 
	        String str7 = (String)this.target;
	        Toast.makeText((Context)this.arg, str7, Toast.LENGTH_LONG).show();
	        xDesc();
	        return;
	      case 10: 
	        TypefaceHolder holder2 = (TypefaceHolder)((FileHolder)this.arg).holder;
	        if (holder2 != null) {
	          holder2.setTypeface((Typeface)this.target);
	        }
	        xDesc();
	        return;
	      case 11:
	    	  ((ResultPoster)this.arg).post(this.target);
	    	  xDesc();
	    	  return;
	      case 12: 
	        String[] arrayOfString = (String[])this.arg;
	        int[] grantResults = new int[arrayOfString.length];
	        Activity localActivity1 = (Activity)this.target;

	        PackageManager localPackageManager = localActivity1.getPackageManager();
	        String str8 = localActivity1.getPackageName();
	        int size3 = arrayOfString.length;

	        int t = 0;
	        for (; t < size3; t++) {
	          
	          grantResults[t] = localPackageManager.checkPermission(arrayOfString[t], str8);
	        }
	        ((PermissionActivity)localActivity1).onRequestPermissionsResult(1, arrayOfString, grantResults);
	        xDesc();
	        return;
	      case 13:
	        LifecycleCallbacks callback2 = (LifecycleCallbacks)this.arg;
	        callback2.value = this.target;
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
	      catch (RuntimeException localRuntimeException)
	      {


	        if ((localRuntimeException.getClass() == RuntimeException.class) && (localRuntimeException.getMessage() != null) && (localRuntimeException.getMessage().startsWith(StringDecoder.decode(decodeString(""))))) {
	          throw localRuntimeException;
	        }
	      }
	      catch (Throwable throwable)
	      {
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
	
	@SuppressWarnings("unchecked")
	static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
