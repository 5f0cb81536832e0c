// Stand-in for the Qiniu Android SDK's Configuration: upload settings built with a Builder (the local store
// uses the chunk size for its progress steps).
package com.qiniu.android.storage;

public final class Configuration {
    final int chunkSize;

    private Configuration(Builder b) {
        chunkSize = b.chunkSize;
    }

    public static class Builder {
        private int chunkSize = 256 * 1024;

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            return this;
        }

        public Builder recorder(Recorder recorder) {
            return this;
        }

        public Builder recorder(Recorder recorder, KeyGenerator keyGen) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
