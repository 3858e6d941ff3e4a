/*
 * Declares listing every reservation, fetching one by id, and deleting one with an action.
 */
package com.fenmeria.services;

import com.fenmeria.model.Rezervation;

import java.util.List;

/** Table reservations (REZERVATION). */
public interface RezervationService {
    List<Rezervation> getRezervationList();

    Rezervation getRezervation(long id);

    void delete(long id, String action);
}
