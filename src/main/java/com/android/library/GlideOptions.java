/*
 * Narrows RequestOptions' return types so that chained calls keep the GlideOptions type. apply and
 * clone only cast the superclass result, and the cast holds because the receiver is a
 * GlideOptions.
 */
package com.android.library;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Automatically generated from {@link com.bumptech.glide.annotation.GlideExtension} annotated classes.
 *
 * @see RequestOptions
 */
//GlideOptions作用：继承自RequestOptions，GlideRequests 用它保存默认请求选项
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  @Override
  @CheckResult
  public GlideOptions clone() {
    // super.clone copies the runtime class, so the copy is a GlideOptions.
    return (GlideOptions) super.clone();
  }
}
