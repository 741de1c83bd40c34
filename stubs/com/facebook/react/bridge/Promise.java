// Stand-in for React Native's Promise: the JavaScript side hands it in and learns the outcome through it.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
