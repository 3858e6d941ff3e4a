package com.fenmeria.services;

import com.fenmeria.model.UnitType;

import java.util.List;

/** The units meals are sold in (UNIT_TYPE). */
public interface UnitTypeService {
    List<UnitType> getunitTypeList();

    UnitType getUnitType(long id);
}
