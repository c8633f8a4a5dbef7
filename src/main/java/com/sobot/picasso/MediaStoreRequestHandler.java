/*
 * Loads images and videos from the MediaStore content provider. When a target size is set, it
 * picks the smallest thumbnail kind that covers that size and asks MediaStore for a decoded
 * thumbnail. It falls back to the raw content stream from the parent handler when no size is set,
 * when a still image needs full size, or when no thumbnail comes back. Every result reports the
 * orientation read from the provider's orientation column.
 */
package com.sobot.picasso;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

class MediaStoreRequestHandler extends ContentStreamRequestHandler {

  private static final String[] CONTENT_ORIENTATION = new String[] {
      MediaStore.Images.ImageColumns.ORIENTATION
  };

  /**
   * Width and height are the largest target each kind serves; FULL uses -1 because it covers any
   * size above MINI.
   */
  enum ThumbnailKind {
    MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
    MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
    FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

    final int androidKind;
    final int width;
    final int height;

    ThumbnailKind(int androidKind, int width, int height) {
      this.androidKind = androidKind;
      this.width = width;
      this.height = height;
    }
  }

  MediaStoreRequestHandler(Context context) {
    super(context);
  }

  /**
   * Accepts only content URIs whose authority is the media provider.
   */
  @Override public boolean canHandle(Request data) {
    Uri uri = data.uri;
    return (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
        && MediaStore.AUTHORITY.equals(uri.getAuthority()));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    ContentResolver contentResolver = context.getContentResolver();
    int exifOrientation = getExifOrientation(contentResolver, data.uri);

    boolean isVideoKind = false;
    String mimeType = contentResolver.getType(data.uri);
    // A null MIME type leaves the request treated as a still image.
    if (mimeType != null) {
      final String videoPath = "video/";
      isVideoKind = mimeType.startsWith(videoPath);
    }

    if (data.hasSize()) {
      ThumbnailKind thumbnailKind = thumbnailKind(data.targetWidth, data.targetHeight);
      // A still image at full size has no smaller thumbnail to use, so the original stream is
      // read.
      if (!isVideoKind && thumbnailKind == ThumbnailKind.FULL) {
        return new RequestHandler.Result(null, getInputStream(data), Picasso.LoadedFrom.DISK, exifOrientation);
      }

      long id = ContentUris.parseId(data.uri);
      BitmapFactory.Options options = createBitmapOptions(data);
      // The options are set to decode bounds only before the sample size is computed from the
      // target and the chosen kind's dimensions.
      options.inJustDecodeBounds = true;
      calculateInSampleSize(data.targetWidth, data.targetHeight, thumbnailKind.width,
          thumbnailKind.height, options, data);

      Bitmap bitmap = null;
      if (isVideoKind) {
        // Full-size requests for videos use the mini thumbnail kind.
        int kind = thumbnailKind == ThumbnailKind.FULL
            ? MediaStore.Video.Thumbnails.MINI_KIND
            : thumbnailKind.androidKind;
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, kind, options);
      } else {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, thumbnailKind.androidKind,
            options);
      }
      // A null thumbnail falls through to the stream result below.
      if (bitmap != null) {
        return new RequestHandler.Result(bitmap, null, Picasso.LoadedFrom.DISK, exifOrientation);
      }
    }


    return new RequestHandler.Result(null, getInputStream(data), Picasso.LoadedFrom.DISK, exifOrientation);
  }

  /**
   * Checks the kinds from smallest to largest. For example, 100x80 is not MICRO because 100 > 96,
   * but it is MINI because 100 <= 512 and 80 <= 384; 600x300 is FULL.
   */
  static ThumbnailKind thumbnailKind(int targetWidth, int targetHeight) {
    if (targetWidth <= ThumbnailKind.MICRO.width && targetHeight <= ThumbnailKind.MICRO.height) {
      return ThumbnailKind.MICRO;
    } else if (targetWidth <= ThumbnailKind.MINI.width && targetHeight <= ThumbnailKind.MINI.height) {
      return ThumbnailKind.MINI;
    } else {
      return ThumbnailKind.FULL;
    }
  }

  /**
   * Returns 0 when the cursor is null, has no row, or the query throws a RuntimeException. The
   * cursor is closed in every case.
   */
  static int getExifOrientation(ContentResolver contentResolver, Uri uri) {
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, CONTENT_ORIENTATION, null, null, null);
      if (cursor == null || !cursor.moveToFirst()) {
        return 0;
      }
      return cursor.getInt(0);
    } catch (RuntimeException ignored) {
      // Assume no rotation when the query fails.
      return 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
