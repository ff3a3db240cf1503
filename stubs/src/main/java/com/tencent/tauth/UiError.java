/* Stand-in for the QQ SDK's error answer (com.tencent.tauth); the stand-in's dialog gives none. */
package com.tencent.tauth;

public class UiError {
}
