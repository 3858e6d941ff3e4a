package com.fenmeria.activity.general;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The about page; taps on it are counted (clickNum) before its password dialog opens. */
public class AboutFragment extends Fragment {
    public final Logger log = LoggerFactory.getLogger(AboutFragment.class);
    public int clickNum;
}
