/*
 * Mutable Event implementation. Constructors set id, type, topic and payload, and setters adjust
 * the routing fields afterwards. The copy constructor reads any Event through the interface's
 * getters into a new GenericEvent. From there sender, target, priority, mode, time to live and
 * distributive mode can be changed without touching the source. Because Event is serializable,
 * every field here crosses the wire, including the payload. The payload must therefore be
 * serializable too.
 */
package com.huawei.xtvmw.datarelay;

/**
 * Plain event. Mode, priority, time to live and distributive mode start at 0: an event is
 * multicast asynchronously to all subscribers of its topic, and the receiving side returns the
 * preset result at once instead of waiting for the handlers.
 */
public class GenericEvent implements Event {

    private static final long serialVersionUID = 2851409366404617862L;

    /**
     * Stays null when built with either of the two shorter constructors.
     */
    private Object id;

    private String type;

    private String topic;

    private Object payload;

    private String sender;

    private String target;

    private int priority;

    private int mode;

    private long timeToLive;

    private int distributiveMode;

    public GenericEvent(String type, Object payload) {
        // The topic also stays null, so this form only suits routing that does not need a topic.
        this(null, type, null, payload);
    }

    public GenericEvent(String type, String topic, Object payload) {
        this(null, type, topic, payload);
    }

    /**
     * Every other field keeps its default: sender and target null, the numeric fields 0.
     */
    public GenericEvent(Object id, String type, String topic, Object payload) {
        this.id = id;
        this.type = type;
        this.topic = topic;
        this.payload = payload;
    }

    /**
     * Copies every field of the given event; the payload is shared, not copied.
     */
    public GenericEvent(Event event) {
        this(event.getId(), event.getType(), event.getTopic(), event.getPayload());
        // Routing fields are copied after the shared constructor call, which sets only the first
        // four.
        this.sender = event.getSender();
        this.target = event.getTarget();
        this.priority = event.getPriority();
        this.mode = event.getMode();
        this.timeToLive = event.getTimeToLive();
        this.distributiveMode = event.getDistributiveMode();
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    /**
     * Replaces the payload after construction, for example to send a different body with the same
     * routing.
     */
    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public int getDistributiveMode() {
        return distributiveMode;
    }

    public void setDistributiveMode(int distributiveMode) {
        this.distributiveMode = distributiveMode;
    }
}
