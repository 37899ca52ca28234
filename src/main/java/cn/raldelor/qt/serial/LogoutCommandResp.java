/*
 * Declares nothing of its own; only its type distinguishes it from QTCommandContent.
 */
package cn.raldelor.qt.serial;

public class LogoutCommandResp extends QTCommandContent {
}
