/*
 * Request manager whose factory methods hand out GlideRequest builders instead of plain
 * RequestBuilders. In the parent class, asBitmap, asDrawable, asGif, asFile, downloadOnly and the
 * load overloads all create their builder through as(), so overriding that single method is what
 * makes the casts in the other overrides hold. setRequestOptions converts each default options
 * object it receives into a GlideOptions before storing it.
 */
package com.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

//GlideRequests作用：继承自RequestManager，所有请求都返回GlideRequest类型
public class GlideRequests extends RequestManager {
  /**
   * All arguments go straight to RequestManager. The lifecycle drives pausing and resuming of the
   * requests this manager tracks.
   */
  public GlideRequests(
          Glide glide,
          Lifecycle lifecycle,
          RequestManagerTreeNode treeNode,
          Context context) {
    super(glide, lifecycle, treeNode, context);
  }
  @Override
  // ResourceType，按传入的class类型创建对应转码类型的请求
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * setDefaultRequestOptions replaces the stored defaults, while applyDefaultRequestOptions merges
   * new values into them.
   */
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions requestOptions) {
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  @Override
  public synchronized GlideRequests setDefaultRequestOptions(RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // A GlideOptions is stored as it is. A plain RequestOptions, for example one carrying
    // centerCrop, is copied via apply into a fresh GlideOptions, so its settings survive but the
    // stored type changes.
    if (requestOptions instanceof GlideOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideOptions().apply(requestOptions));// 保证requestOptions一定是 GlideOptions
    }
  }

  @Override
  public GlideRequests addDefaultRequestListener(
          RequestListener<Object> requestListener) {
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }
  @Override
  public GlideRequest<Bitmap> asBitmap() {// 转码类型为Bitmap的请求
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequest<GifDrawable> asGif() {// 转码类型为GifDrawable的请求
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {// 转码类型为Drawable的请求
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * Each load overload here starts from asDrawable, which is why the result type is always
   * Drawable. Use asBitmap or as() first to get another output type.
   */
  @Override
  public GlideRequest<Drawable> load(Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @Override
  public GlideRequest<Drawable> load(Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @Override
  public GlideRequest<Drawable> load(String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Override
  public GlideRequest<Drawable> load(Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @Override
  public GlideRequest<Drawable> load(File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @Override
  public GlideRequest<Drawable> load(Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  @Override
  public GlideRequest<Drawable> load(URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @Override
  public GlideRequest<Drawable> load(byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  public GlideRequest<Drawable> load(Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }
  /**
   * Builds a File request through as(File.class) with the download-only options, so the result is
   * the cached file rather than a decoded image.
   */
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * Equivalent to downloadOnly() followed by load(model).
   */
  @Override
  public GlideRequest<File> download(Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }
}
