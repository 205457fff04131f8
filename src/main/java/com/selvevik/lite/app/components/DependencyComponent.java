/*
 * Declares the single-scoped dependency graph built from AppModule and DependencyModule and the
 * classes that receive injected fields: a base activity, a base fragment, a dialog, three
 * services, three adapters, six socket event handlers, one socket task and one acknowledgement
 * handler. Each inject overload fills the injectable fields of the object passed in, using
 * providers whose scoped objects live as long as the component.
 */
package com.selvevik.lite.app.components;

import com.selvevik.lite.app.gcm.GcmRegistrationIntentService;
import com.selvevik.lite.app.gcm.MessengerGcmListenerService;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.BaseFragmentActivity;
import com.selvevik.lite.app.main.chat.MessageAdapter;
import com.selvevik.lite.app.main.chat.StickerAdapter;
import com.selvevik.lite.app.main.chat.StickerSetAdapter;
import com.selvevik.lite.app.main.login.ForgotPasswordDialog;
import com.selvevik.lite.app.modules.AppModule;
import com.selvevik.lite.app.modules.DependencyModule;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.sockets.socketEvnets.ChatroomEvents;
import com.selvevik.lite.app.sockets.socketEvnets.ContactEvents;
import com.selvevik.lite.app.sockets.socketEvnets.GameEvents;
import com.selvevik.lite.app.sockets.socketEvnets.MessageEvents;
import com.selvevik.lite.app.sockets.socketEvnets.SettingsEvents;
import com.selvevik.lite.app.sockets.socketEvnets.StandardEvents;
import com.selvevik.lite.app.sockets.socketTasks.GetUserMeTask;
import com.selvevik.lite.app.sockets.socketTasks.acks.SocketTaskAck;

import dagger.Component;

import javax.inject.Singleton;

/**
 * A new injectable class needs its own inject overload here and a matching injector in the
 * implementation; overloads are chosen by the argument's static type, so a subclass passed in gets
 * only the declared type's fields.
 */
@Component(
        modules = {
                AppModule.class,
                DependencyModule.class
        }
)
@Singleton
public interface DependencyComponent {


    //Activities

    void inject(BaseFragmentActivity baseFragmentActivity);


    //Fragments

    void inject(BaseFragment baseFragment);

    //Dialogs

    void inject(ForgotPasswordDialog forgotPasswordDialog);

    //Services

    void inject(GcmRegistrationIntentService gcmRegistrationIntentService);

    void inject(MessengerGcmListenerService messengerGcmListenerService);

    void inject(SocketService socketService);


    //Adapters

    void inject(MessageAdapter messageAdapter);

    void inject(StickerAdapter stickerAdapter);

    void inject(StickerSetAdapter stickerSetAdapter);


    //Socket Events

    void inject(StandardEvents standardEvents);

    void inject(SettingsEvents settingsEvents);

    void inject(ContactEvents contactEvents);

    void inject(ChatroomEvents chatroomEvents);

    void inject(MessageEvents messageEvents);

    void inject(GameEvents gameEvents);


    //Socket Tasks

    void inject(GetUserMeTask getUserMeTask);


    //Socket Acks

    void inject(SocketTaskAck socketTaskAck);


}
