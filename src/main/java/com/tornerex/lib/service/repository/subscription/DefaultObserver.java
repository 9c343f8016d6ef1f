package com.tornerex.lib.service.repository.subscription;

import rx.Observer;

/**
 * Observer of a repository's data: onNext with each value, then onCompleted, or onError.
 */
public interface DefaultObserver<T> extends Observer<T> {
}
