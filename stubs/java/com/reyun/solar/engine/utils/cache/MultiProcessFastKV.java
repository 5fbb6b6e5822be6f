/*
 * Stand-in for the embedded multi-process key-value store (see FastKV.java). Other processes may
 * write the same file, so every read and write first reloads it.
 */
package com.reyun.solar.engine.utils.cache;

public class MultiProcessFastKV extends FastKV {

    protected MultiProcessFastKV(String path, String name) {
        super(path, name);
    }

    public static class Builder {
        private final String path;
        private final String name;

        public Builder(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public MultiProcessFastKV build() {
            return new MultiProcessFastKV(path, name);
        }
    }

    @Override
    protected synchronized Object get(String key) {
        load();
        return super.get(key);
    }

    @Override
    protected synchronized void put(String key, Object value) {
        load();
        super.put(key, value);
    }
}
