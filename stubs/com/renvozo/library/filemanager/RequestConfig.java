// Stand-in for the maker's file manager library: the settings FileManager.init takes.
package com.renvozo.library.filemanager;

public class RequestConfig {

    final String rootDir;
    final String appDir;
    final long sizeLimit;

    private RequestConfig(Builder builder) {
        rootDir = builder.rootDir;
        appDir = builder.appDir;
        sizeLimit = builder.sizeLimit;
    }

    public static class Builder {
        private String rootDir = "";
        private String appDir = "";
        private long sizeLimit;

        public Builder setRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        public Builder setAppDir(String appDir) {
            this.appDir = appDir;
            return this;
        }

        /**
         * The free space, in bytes, a storage must have to be handed out.
         */
        public Builder setSizeLimit(long sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
