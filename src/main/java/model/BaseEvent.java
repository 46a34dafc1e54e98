package model;

/** Part of the Answers copy: the base of the predefined events. */
public abstract class BaseEvent {
}
