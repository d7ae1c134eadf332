// Stand-in for the QQ SDK (com.tencent.tauth): the listener a QQ share reports to.
package com.tencent.tauth;

/**
 * Only onCancel exists here; the real listener also has onComplete and onError.
 */
public interface IUiListener {
    void onCancel();
}
