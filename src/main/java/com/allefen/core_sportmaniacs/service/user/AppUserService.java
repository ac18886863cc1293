package com.allefen.core_sportmaniacs.service.user;

/**
 * The app's user; the screens only receive it.
 */
public interface AppUserService {
}
