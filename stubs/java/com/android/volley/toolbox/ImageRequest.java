// Stand-in for com.android.volley.toolbox.ImageRequest of the SDK's modified Volley (not served by any registry).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

/** GETs an image and decodes it; a maxWidth/maxHeight above 0 scales it down to fit, keeping its shape. */
public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final Bitmap.Config mDecodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mDecodeConfig = decodeConfig;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mDecodeConfig;
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        if (bitmap == null) {
            return Response.error(new ParseError(new IllegalArgumentException("not an image: " + getUrl())));
        }
        // scaleType is not used here, unlike public Volley, which picks the target size from it
        // and decodes with inSampleSize before scaling.
        float scale = 1f;
        if (mMaxWidth > 0) {
            scale = Math.min(scale, (float) mMaxWidth / bitmap.getWidth());
        }
        if (mMaxHeight > 0) {
            scale = Math.min(scale, (float) mMaxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
