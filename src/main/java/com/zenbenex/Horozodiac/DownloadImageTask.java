/*
 * Loads an image for an ImageView without blocking the UI. The view's tag holds the URL, and
 * doInBackground fetches and decodes it on a worker thread. onPostExecute then sets the result, on
 * the UI thread, on the same view kept in the imageView field.
 */
package com.zenbenex.Horozodiac;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.EmptyStackException;

public class DownloadImageTask extends AsyncTask<ImageView, Void, Drawable> {
    ImageView imageView = null;

    @Override
    protected Drawable doInBackground(ImageView... imageViews) {
    	try {
	        this.imageView = imageViews[0];
	        // The tag must be a String URL; any failure here, such as a tag of another type, is
	        // rethrown as an EmptyStackException.
	        String imgUrl = (String) imageView.getTag();
	        return loadImageFromNetwork(imgUrl);
    	}catch(Exception ex) {
    		throw new EmptyStackException();
    	}
    }

    @Override
    protected void onPostExecute(Drawable result) {
    	try {
    		if (result != null) {
	            imageView.setImageDrawable(result);
	            result.setCallback(null);
    		}
    	}catch(Exception ex) {
    		throw new EmptyStackException();
    	}
    }

    private Drawable loadImageFromNetwork(String url)
    {
        // Stays null when the URL cannot be opened or decoded, and onPostExecute then leaves the
        // view unchanged.
        Drawable drawable = null;
        try (InputStream in = (InputStream)new URL(url).getContent()) {
            drawable = Drawable.createFromStream(in, "src name");
        } catch (Exception e) {
        	System.out.println("Exc="+e);
        }
        return drawable;
    }
}
