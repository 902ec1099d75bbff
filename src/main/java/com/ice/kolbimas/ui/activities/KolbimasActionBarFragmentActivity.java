package com.ice.kolbimas.ui.activities;

/**
 * Base of the screens whose content are fragments, most of them in action bar tabs.
 */
public abstract class KolbimasActionBarFragmentActivity extends KolbimasActionBarActivity
{
}
