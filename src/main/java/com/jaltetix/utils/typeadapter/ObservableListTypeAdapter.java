package com.jaltetix.utils.typeadapter;

import com.google.gson.InstanceCreator;
import com.jaltetix.designElements.plugins.shoutBox.ObservableArrayList;
import com.jaltetix.designElements.plugins.shoutBox.ObservableList;

import java.lang.reflect.Type;

/**
 * Lets Gson read a stored ObservableList back: Gson fills it as a list, in the ObservableArrayList
 * made here. Gson looks instance creators up by raw type as well, so this one also serves the
 * parameterized fields, such as ShoutBoxData's message list.
 */
public class ObservableListTypeAdapter implements InstanceCreator<ObservableList<?>> {

    @Override
    public ObservableList<?> createInstance(Type type) {
        return new ObservableArrayList<>();
    }
}
