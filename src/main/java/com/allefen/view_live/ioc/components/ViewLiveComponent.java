/*
 * Dagger component over ViewLiveModule. Its singleton scope builds each provided service once, and
 * the three inject methods fill the @Inject fields of the types that call them.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.view_live.ioc.modules.ViewLiveModule;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = ViewLiveModule.class)
public interface ViewLiveComponent {

    void inject(FragmentClassificationAthlete fragment);

    void inject(ActivityMap activity);

    void inject(InAppNotification inAppNotification);
}
