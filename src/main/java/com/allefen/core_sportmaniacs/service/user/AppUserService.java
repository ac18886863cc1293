package com.allefen.core_sportmaniacs.service.user;

/**
 * The app user's Sportmaniacs account; the screens that take it ask it nothing yet.
 */
public interface AppUserService {
}
