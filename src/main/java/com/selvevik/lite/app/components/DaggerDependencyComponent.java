/*
 * Builds the app's dependency graph and injects fields into activities, fragments, a dialog,
 * services, adapters and socket handlers. initialize creates six helper providers from module
 * factories, wrapping each in DoubleCheck so it yields one cached instance per component. It then
 * builds one MembersInjector per target type from the providers that type needs. Each inject
 * method hands its target to the matching injector. Instances come only from builder(), which
 * requires an AppModule and supplies a default DependencyModule.
 */
package com.selvevik.lite.app.components;

import android.app.Application;

import com.selvevik.lite.app.ads.AdMobHelper;
import com.selvevik.lite.app.gcm.GcmRegistrationIntentService;
import com.selvevik.lite.app.gcm.GcmRegistrationIntentService_MembersInjector;
import com.selvevik.lite.app.gcm.MessengerGcmListenerService;
import com.selvevik.lite.app.gcm.MessengerGcmListenerService_MembersInjector;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.BaseFragmentActivity;
import com.selvevik.lite.app.main.BaseFragmentActivity_MembersInjector;
import com.selvevik.lite.app.main.BaseFragment_MembersInjector;
import com.selvevik.lite.app.main.chat.MessageAdapter;
import com.selvevik.lite.app.main.chat.MessageAdapter_MembersInjector;
import com.selvevik.lite.app.main.chat.StickerAdapter;
import com.selvevik.lite.app.main.chat.StickerAdapter_MembersInjector;
import com.selvevik.lite.app.main.chat.StickerSetAdapter;
import com.selvevik.lite.app.main.chat.StickerSetAdapter_MembersInjector;
import com.selvevik.lite.app.main.login.ForgotPasswordDialog;
import com.selvevik.lite.app.main.login.ForgotPasswordDialog_MembersInjector;
import com.selvevik.lite.app.modules.AppModule;
import com.selvevik.lite.app.modules.AppModule_ProvidesApplicationFactory;
import com.selvevik.lite.app.modules.DependencyModule;
import com.selvevik.lite.app.modules.DependencyModule_ProvideAdMobHelperFactory;
import com.selvevik.lite.app.modules.DependencyModule_ProvideAppUtilsFactory;
import com.selvevik.lite.app.modules.DependencyModule_ProvideNotificationHelperFactory;
import com.selvevik.lite.app.modules.DependencyModule_ProvideRemoteConfigHelperFactory;
import com.selvevik.lite.app.modules.DependencyModule_ProvidesSharedPreferencesHelperFactory;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.sockets.SocketService_MembersInjector;
import com.selvevik.lite.app.sockets.socketEvnets.ChatroomEvents;
import com.selvevik.lite.app.sockets.socketEvnets.ChatroomEvents_MembersInjector;
import com.selvevik.lite.app.sockets.socketEvnets.ContactEvents;
import com.selvevik.lite.app.sockets.socketEvnets.ContactEvents_MembersInjector;
import com.selvevik.lite.app.sockets.socketEvnets.GameEvents;
import com.selvevik.lite.app.sockets.socketEvnets.GameEvents_MembersInjector;
import com.selvevik.lite.app.sockets.socketEvnets.MessageEvents;
import com.selvevik.lite.app.sockets.socketEvnets.MessageEvents_MembersInjector;
import com.selvevik.lite.app.sockets.socketEvnets.SettingsEvents;
import com.selvevik.lite.app.sockets.socketEvnets.SettingsEvents_MembersInjector;
import com.selvevik.lite.app.sockets.socketEvnets.StandardEvents;
import com.selvevik.lite.app.sockets.socketEvnets.StandardEvents_MembersInjector;
import com.selvevik.lite.app.sockets.socketTasks.GetUserMeTask;
import com.selvevik.lite.app.sockets.socketTasks.GetUserMeTask_MembersInjector;
import com.selvevik.lite.app.sockets.socketTasks.acks.SocketTaskAck;
import com.selvevik.lite.app.sockets.socketTasks.acks.SocketTaskAck_MembersInjector;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.RemoteConfig.RemoteConfigHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDependencyComponent implements DependencyComponent {
  /**
   * Application provider from AppModule; every one of the other five providers takes it.
   */
  private Provider<Application> providesApplicationProvider;

  /**
   * The most shared dependency: four other providers and every members injector take it, except
   * the one for ForgotPasswordDialog.
   */
  private Provider<SharedPreferencesHelper> providesSharedPreferencesHelperProvider;

  private Provider<NotificationHelper> provideNotificationHelperProvider;

  private Provider<AppUtils> provideAppUtilsProvider;

  /**
   * Only the first get() reaches the factory; later calls return the cached helper, so both
   * injectors that take it share one instance.
   */
  private Provider<AdMobHelper> provideAdMobHelperProvider;

  private Provider<RemoteConfigHelper> provideRemoteConfigHelperProvider;

  /**
   * One injector per inject target, each holding only the providers that type declares; built once
   * in initialize and reused on every inject call.
   */
  private MembersInjector<BaseFragmentActivity> baseFragmentActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private MembersInjector<GcmRegistrationIntentService>
      gcmRegistrationIntentServiceMembersInjector;

  private MembersInjector<MessengerGcmListenerService>
      messengerGcmListenerServiceMembersInjector;

  private MembersInjector<MessageAdapter> messageAdapterMembersInjector;

  private MembersInjector<StickerAdapter> stickerAdapterMembersInjector;

  private MembersInjector<StickerSetAdapter> stickerSetAdapterMembersInjector;

  private MembersInjector<SocketService> socketServiceMembersInjector;

  private MembersInjector<ForgotPasswordDialog> forgotPasswordDialogMembersInjector;

  private MembersInjector<StandardEvents> standardEventsMembersInjector;

  private MembersInjector<SettingsEvents> settingsEventsMembersInjector;

  private MembersInjector<ContactEvents> contactEventsMembersInjector;

  private MembersInjector<ChatroomEvents> chatroomEventsMembersInjector;

  private MembersInjector<MessageEvents> messageEventsMembersInjector;

  private MembersInjector<GameEvents> gameEventsMembersInjector;

  private MembersInjector<SocketTaskAck> socketTaskAckMembersInjector;

  private MembersInjector<GetUserMeTask> getUserMeTaskMembersInjector;

  /**
   * Reached only from Builder.build(), which has already checked appModule and filled
   * dependencyModule; the assert runs only when the VM enables assertions.
   */
  private DaggerDependencyComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order is required: each provider is passed into factories below it, so moving one above a
   * provider it takes would hand a still-null field to a factory.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck.provider caches the first value under double-checked locking, which makes each
    // of these six a single instance per component, matching the @Singleton scope.
    this.providesApplicationProvider =
        DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));

    // Needs only the Application provider, so it must come right after it.
    this.providesSharedPreferencesHelperProvider =
        DoubleCheck.provider(
            DependencyModule_ProvidesSharedPreferencesHelperFactory.create(
                builder.dependencyModule, providesApplicationProvider));

    // Needs the preferences and Application providers, both already set above.
    this.provideNotificationHelperProvider =
        DoubleCheck.provider(
            DependencyModule_ProvideNotificationHelperFactory.create(
                builder.dependencyModule,
                providesSharedPreferencesHelperProvider,
                providesApplicationProvider));

    // Takes three earlier providers (preferences, notifications, Application), so it must follow
    // all three.
    this.provideAppUtilsProvider =
        DoubleCheck.provider(
            DependencyModule_ProvideAppUtilsFactory.create(
                builder.dependencyModule,
                providesSharedPreferencesHelperProvider,
                provideNotificationHelperProvider,
                providesApplicationProvider));

    // Receives the same cached AppUtils provider, so AdMobHelper and every injector that takes
    // AppUtils see one object.
    this.provideAdMobHelperProvider =
        DoubleCheck.provider(
            DependencyModule_ProvideAdMobHelperFactory.create(
                builder.dependencyModule,
                providesSharedPreferencesHelperProvider,
                provideAppUtilsProvider,
                providesApplicationProvider));

    // Its factory takes the Application before the preferences, unlike the factories above;
    // arguments must follow each factory's create signature.
    this.provideRemoteConfigHelperProvider =
        DoubleCheck.provider(
            DependencyModule_ProvideRemoteConfigHelperFactory.create(
                builder.dependencyModule,
                providesApplicationProvider,
                providesSharedPreferencesHelperProvider));

    // Only providers are stored in the injectors; no helper object exists until a get() call first
    // reaches it. Activities and fragments take all five helper providers.
    this.baseFragmentActivityMembersInjector =
        BaseFragmentActivity_MembersInjector.create(
            providesSharedPreferencesHelperProvider,
            provideAdMobHelperProvider,
            provideAppUtilsProvider,
            provideNotificationHelperProvider,
            provideRemoteConfigHelperProvider);

    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            providesSharedPreferencesHelperProvider,
            provideAdMobHelperProvider,
            provideAppUtilsProvider,
            provideNotificationHelperProvider,
            provideRemoteConfigHelperProvider);

    this.gcmRegistrationIntentServiceMembersInjector =
        GcmRegistrationIntentService_MembersInjector.create(
            providesSharedPreferencesHelperProvider);

    this.messengerGcmListenerServiceMembersInjector =
        MessengerGcmListenerService_MembersInjector.create(
            providesSharedPreferencesHelperProvider,
            provideNotificationHelperProvider,
            provideAppUtilsProvider);

    this.messageAdapterMembersInjector =
        MessageAdapter_MembersInjector.create(providesSharedPreferencesHelperProvider);

    this.stickerAdapterMembersInjector =
        StickerAdapter_MembersInjector.create(providesSharedPreferencesHelperProvider);

    this.stickerSetAdapterMembersInjector =
        StickerSetAdapter_MembersInjector.create(providesSharedPreferencesHelperProvider);

    this.socketServiceMembersInjector =
        SocketService_MembersInjector.create(
            providesSharedPreferencesHelperProvider, provideAppUtilsProvider);

    // The one injector without the preferences provider: this dialog takes only AppUtils, though
    // AppUtils is itself built from preferences.
    this.forgotPasswordDialogMembersInjector =
        ForgotPasswordDialog_MembersInjector.create(provideAppUtilsProvider);

    this.standardEventsMembersInjector =
        StandardEvents_MembersInjector.create(
            providesSharedPreferencesHelperProvider, provideAppUtilsProvider);

    this.settingsEventsMembersInjector =
        SettingsEvents_MembersInjector.create(providesSharedPreferencesHelperProvider);

    this.contactEventsMembersInjector =
        ContactEvents_MembersInjector.create(
            providesSharedPreferencesHelperProvider,
            provideAppUtilsProvider,
            provideNotificationHelperProvider);

    this.chatroomEventsMembersInjector =
        ChatroomEvents_MembersInjector.create(providesSharedPreferencesHelperProvider);

    this.messageEventsMembersInjector =
        MessageEvents_MembersInjector.create(
            providesSharedPreferencesHelperProvider,
            provideAppUtilsProvider,
            provideNotificationHelperProvider);

    // Argument order differs between injectors, as here against ContactEvents; each must match its
    // own create signature.
    this.gameEventsMembersInjector =
        GameEvents_MembersInjector.create(
            providesSharedPreferencesHelperProvider,
            provideNotificationHelperProvider,
            provideAppUtilsProvider);

    this.socketTaskAckMembersInjector =
        SocketTaskAck_MembersInjector.create(
            providesSharedPreferencesHelperProvider, provideNotificationHelperProvider);

    this.getUserMeTaskMembersInjector =
        GetUserMeTask_MembersInjector.create(providesSharedPreferencesHelperProvider);
  }

  /**
   * Fills the target's fields from the providers; since all six providers are cached, injecting
   * the same object twice assigns the same instances again.
   */
  @Override
  public void inject(BaseFragmentActivity baseFragmentActivity) {
    baseFragmentActivityMembersInjector.injectMembers(baseFragmentActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(GcmRegistrationIntentService gcmRegistrationIntentService) {
    gcmRegistrationIntentServiceMembersInjector.injectMembers(gcmRegistrationIntentService);
  }

  @Override
  public void inject(MessengerGcmListenerService messengerGcmListenerService) {
    messengerGcmListenerServiceMembersInjector.injectMembers(messengerGcmListenerService);
  }

  @Override
  public void inject(MessageAdapter messageAdapter) {
    messageAdapterMembersInjector.injectMembers(messageAdapter);
  }

  @Override
  public void inject(StickerAdapter stickerAdapter) {
    stickerAdapterMembersInjector.injectMembers(stickerAdapter);
  }

  @Override
  public void inject(StickerSetAdapter stickerSetAdapter) {
    stickerSetAdapterMembersInjector.injectMembers(stickerSetAdapter);
  }

  @Override
  public void inject(SocketService socketService) {
    socketServiceMembersInjector.injectMembers(socketService);
  }

  @Override
  public void inject(ForgotPasswordDialog forgotPasswordDialog) {
    forgotPasswordDialogMembersInjector.injectMembers(forgotPasswordDialog);
  }

  @Override
  public void inject(StandardEvents standardEvents) {
    standardEventsMembersInjector.injectMembers(standardEvents);
  }

  @Override
  public void inject(SettingsEvents settingsEvents) {
    settingsEventsMembersInjector.injectMembers(settingsEvents);
  }

  @Override
  public void inject(ContactEvents contactEvents) {
    contactEventsMembersInjector.injectMembers(contactEvents);
  }

  @Override
  public void inject(ChatroomEvents chatroomEvents) {
    chatroomEventsMembersInjector.injectMembers(chatroomEvents);
  }

  @Override
  public void inject(MessageEvents messageEvents) {
    messageEventsMembersInjector.injectMembers(messageEvents);
  }

  @Override
  public void inject(GameEvents gameEvents) {
    gameEventsMembersInjector.injectMembers(gameEvents);
  }

  @Override
  public void inject(SocketTaskAck socketTaskAck) {
    socketTaskAckMembersInjector.injectMembers(socketTaskAck);
  }

  @Override
  public void inject(GetUserMeTask getUserMeTask) {
    getUserMeTaskMembersInjector.injectMembers(getUserMeTask);
  }

  /**
   * Collects the two modules; appModule is mandatory since the Application comes from it, while a
   * missing dependencyModule is replaced by a default one.
   */
  public static final class Builder {
    private AppModule appModule;

    private DependencyModule dependencyModule;

    private Builder() {}

    public DependencyComponent build() {
      // Fails at build time instead of letting the Application factory receive a null module.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (dependencyModule == null) {
        // No module was supplied, so one is made with its no-argument constructor.
        this.dependencyModule = new DependencyModule();
      }
      return new DaggerDependencyComponent(this);
    }

    /**
     * checkNotNull rejects null here, so build sees a null appModule only when this setter was
     * never called.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder dependencyModule(DependencyModule dependencyModule) {
      this.dependencyModule = Preconditions.checkNotNull(dependencyModule);
      return this;
    }
  }
}
