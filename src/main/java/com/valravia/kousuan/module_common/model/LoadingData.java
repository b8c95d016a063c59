/*
 * Holds the texts, icons and flags that describe how a loading, empty or error page should look
 * and behave. It only stores values through getters and setters and applies no defaults beyond
 * Java's, so unset strings are null, icons are 0 and flags are false.
 */
package com.valravia.kousuan.module_common.model;

public class LoadingData {
        private String emptyDes;//空白页描述
        private String errorDes;//错误页描述
        private String actionName;//各页面操作名（返回或重试）
        private boolean showBack;//发生崩溃时显示返回，不显示重试
        /**
         * Icon values are stored as plain ints and passed back unchanged; nothing here checks
         * them.
         */
        private int emptyIcon;
        private int errorIcon;
        private boolean transLoading;//切换语言特殊处理
        private boolean transClick;//切换语言特殊处理
        private boolean loadBackShow;//加载页是否有返回按钮

        public int getEmptyIcon() {
                return emptyIcon;
        }

        public void setEmptyIcon(int emptyIcon) {
                this.emptyIcon = emptyIcon;
        }

        public int getErrorIcon() {
                return errorIcon;
        }

        public void setErrorIcon(int errorIcon) {
                this.errorIcon = errorIcon;
        }

        public String getEmptyDes() {
                return emptyDes;
        }

        public void setEmptyDes(String emptyDes) {
                this.emptyDes = emptyDes;
        }

        public String getErrorDes() {
                return errorDes;
        }

        public void setErrorDes(String errorDes) {
                this.errorDes = errorDes;
        }

        public String getActionName() {
                return actionName;
        }

        /**
         * isShowBack and isLoadBackShow read two separate flags, so setting one does not affect
         * the other.
         */
        public boolean isShowBack() {
                return showBack;
        }

        public boolean isTransLoading() {
                return transLoading;
        }

        public void setTransLoading(boolean transLoading) {
                this.transLoading = transLoading;
        }

        public boolean isTransClick() {
                return transClick;
        }

        public void setTransClick(boolean transClick) {
                this.transClick = transClick;
        }

        public void setShowBack(boolean showBack) {
                this.showBack = showBack;
        }

        public void setActionName(String actionName) {
                this.actionName = actionName;
        }

        public boolean isLoadBackShow() {
                return loadBackShow;
        }

        public void setLoadBackShow(boolean loadBackShow) {
                this.loadBackShow = loadBackShow;
        }
}
