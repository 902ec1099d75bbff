package com.ice.kolbimas.ui.fragments;

/**
 * The name ShowtimesFragment extends; the same as KolbimasFragment.
 */
public class KolbimasSherlockFragment extends KolbimasFragment
{
}
