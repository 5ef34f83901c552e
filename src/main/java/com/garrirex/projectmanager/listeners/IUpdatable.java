package com.garrirex.projectmanager.listeners;

/**
 * Listener send when an element must be updated.
 */
public interface IUpdatable {

    /**
     * In the model beans, update() writes the object through its DAO.
     */
    public void update();
}
