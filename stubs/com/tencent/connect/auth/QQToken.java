// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves:
// only the members this app calls. QQ is treated as not installed: sign-in and share report an
// error through their listener.
package com.tencent.connect.auth;

/**
 * 应用的 QQ 授权信息；本替身从不登录成功，所以它总是空的
 */
public class QQToken {
}
