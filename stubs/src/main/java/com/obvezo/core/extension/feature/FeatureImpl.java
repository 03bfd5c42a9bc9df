/*
 * Stand-in for the host workbench's plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core.extension.feature;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * A node: its properties, containers, input data model and localized messages. Setting a property
 * to a new value tells the property-set listeners.
 */
public class FeatureImpl implements Feature {
    private final String extensionId;
    private final ResourceBundle messages;
    private final DefaultProperties properties = new DefaultProperties();
    private final Map<String, Container> containers = new HashMap<String, Container>();
    private final List<PropertySetListener> listeners = new ArrayList<PropertySetListener>();
    private final DataModelProvider inputDataModelProvider = new DataModelProvider();
    private final Session session = new Session();
    private DataModel outputDataModel;

    /** @param messages the node's part's message bundle */
    public FeatureImpl(String extensionId, ResourceBundle messages) {
        this.extensionId = extensionId;
        this.messages = messages;
    }

    public String getExtensionID() {
        return extensionId;
    }

    public Object getProperty(String name) {
        return properties.getProperty(name);
    }

    public void setProperty(String name, Object value) {
        boolean changed = !properties.containsKey(name) || !Objects.equals(properties.get(name), value);
        properties.setProperty(name, value);
        if (changed) {
            PropertySetEvent event = new PropertySetEvent(this);
            for (PropertySetListener listener : new ArrayList<PropertySetListener>(listeners)) {
                listener.propertySetChanged(event);
            }
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public void addPropertySetListener(PropertySetListener listener) {
        listeners.add(listener);
    }

    public Container getContainer(String name) {
        return containers.get(name);
    }

    public void setContainer(String name, Container container) {
        containers.put(name, container);
    }

    public Map<String, Container> getContainers() {
        return containers;
    }

    /** The message, or null when the bundle has no such key. */
    public String getLocalizedMessage(String key) {
        try {
            return messages.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public String getLocalizedMessage(String key, Object[] arguments) {
        String message = getLocalizedMessage(key);
        return message == null || arguments.length == 0 ? message : String.format(message, arguments);
    }

    public DataModelProvider getInputDataModelProvider() {
        return inputDataModelProvider;
    }

    /** The output data model; the input one until the host sets it. */
    public DataModel getOutputDataModel() {
        return outputDataModel != null ? outputDataModel : inputDataModelProvider.getDataModel();
    }

    public void setOutputDataModel(DataModel outputDataModel) {
        this.outputDataModel = outputDataModel;
    }

    public Session getSession() {
        return session;
    }
}
