/*
 * Describes a dialog for the global dialog service and builds it fluently. GlobalDialogBuilder
 * writes every setting into one GlobalDialogParams object, and create() wraps that same object in
 * a GlobalDialog without copying it. Extra values for the destination action go into the params'
 * urlParamList as typed UrlParams entries, in call order. Every type involved is Serializable, so
 * the whole dialog, listener included, can go through Java serialization.
 */
package cn.raldelor.android.queue.commonservice.dialog;

import java.io.Serializable;

/**
 * Holds the params by reference; the public field can be read or replaced directly.
 */
public class GlobalDialog implements Serializable {
    public GlobalDialogParams dialogParams;

    public GlobalDialog(GlobalDialogParams dialogParams) {
        this.dialogParams = dialogParams;
    }

    public static class GlobalDialogBuilder implements Serializable {
        /**
         * Created once per builder and shared with every dialog it creates, so setter calls after
         * create() also change dialogs already made, and two create() calls return dialogs backed
         * by the same params.
         */
        GlobalDialogParams dialogParams;

        public GlobalDialogBuilder() {
            this.dialogParams = new GlobalDialogParams();
        }

        /**
         * 设置标题
         *
         * @return Builder
         */
        public GlobalDialogBuilder setTitle(String title) {
            // Each setter overwrites any earlier value and returns this builder for chaining; text
            // fields never set stay null.
            dialogParams.title = title;
            return this;
        }

        /**
         * 设置内容
         *
         * @return Builder
         */
        public GlobalDialogBuilder setContent(String content) {
            dialogParams.content = content;
            return this;
        }

        /**
         * 设置确定按钮的字
         *
         * @return Builder
         */
        public GlobalDialogBuilder setPositiveText(String btnOkText) {
            dialogParams.btnOkText = btnOkText;
            return this;
        }

        /**
         * 设置取消按钮的字
         *
         * @return Builder
         */
        public GlobalDialogBuilder setNegativeText(String btnCancelText) {
            dialogParams.btnCancelText = btnCancelText;
            return this;
        }

        /**
         * 设置 isCancel 标记
         *
         * @return Builder
         */
        public GlobalDialogBuilder setCancel(boolean isCancel) {
            // If never called, isCancel stays false.
            dialogParams.isCancel = isCancel;
            return this;
        }

        /**
         * Takes android.view.Gravity constants; the defaults are CENTER_HORIZONTAL for the title
         * and LEFT for the content.
         */
        public GlobalDialogBuilder setTitleGravity(int gravity) {
            dialogParams.titleGravity = gravity;
            return this;
        }

        public GlobalDialogBuilder setContentGravity(int gravity) {
            dialogParams.contentGravity = gravity;
            return this;
        }

        /**
         * 设置监听
         *
         * @return Builder
         */
        public GlobalDialogBuilder setDlgEventListener(OnDlgEventListener dlgEventListener) {
            // The listener lives in the serializable params, so its own fields must be
            // serializable for the dialog to serialize.
            dialogParams.onDlgEventListener = dlgEventListener;
            return this;
        }

        /**
         * 设置跳转Action
         *
         * @return Builder
         */
        public GlobalDialogBuilder setDestAction(String destAction) {
            dialogParams.destAction = destAction;
            return this;
        }

        /**
         * 携带的基本参数
         *
         * @param key   键值对中的key
         * @param value 键值对中的value
         * @return Builder
         */
        public GlobalDialogBuilder withBool(String key, boolean value) {
            // Entries are appended, never replaced: calling withBool twice with the same key keeps
            // both, in call order.
            dialogParams.urlParamList.add(new UrlParams(UrlParams.PRIMITIVE_TYPE_BOOL, key, value));
            return this;
        }

        public GlobalDialogBuilder withString(String key, String value) {
            // A null value is stored as is in the entry's string field.
            dialogParams.urlParamList.add(new UrlParams(UrlParams.PRIMITIVE_TYPE_STRING, key, value));
            return this;
        }

        public GlobalDialogBuilder withInt(String key, int value) {
            dialogParams.urlParamList.add(new UrlParams(UrlParams.PRIMITIVE_TYPE_INT, key, value));
            return this;
        }

        public GlobalDialogBuilder withLong(String key, long value) {
            dialogParams.urlParamList.add(new UrlParams(UrlParams.PRIMITIVE_TYPE_LONG, key, value));
            return this;
        }

        /**
         * The value's static type here is Serializable, so the Serializable constructor is chosen
         * even for a String, and the value lands in serializable, not string.
         */
        public GlobalDialogBuilder withSerializable(String key, Serializable value) {
            dialogParams.urlParamList.add(new UrlParams(UrlParams.PRIMITIVE_TYPE_SERIALIZABLE, key, value));
            return this;
        }

        /**
         * @param flags intent.flags
         * @return Builder
         */
        public GlobalDialogBuilder withFlag(int flags) {
            // Stored as an ordinary int entry under the key "IntentFlag" with tag
            // PRIMITIVE_TYPE_INT, so a reader finds it by that key.
            dialogParams.urlParamList.add(new UrlParams(UrlParams.PRIMITIVE_TYPE_INT, "IntentFlag", flags));
            return this;
        }

        /**
         * 是否自定义弹窗
         */
        public GlobalDialogBuilder setCustomDialog(boolean customDialog) {
            dialogParams.isCustomDialog = customDialog;
            return this;
        }

        /**
         * Wraps the current params without copying or resetting them.
         */
        public GlobalDialog create() {
            return new GlobalDialog(dialogParams);
        }
    }

}
