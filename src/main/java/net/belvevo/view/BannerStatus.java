/*
 * Plain constants with no fields or behaviour attached.
 */
package net.belvevo.view;

/**
 * Where an ad view is in its life: showing, or destroyed.
 */
public enum BannerStatus {
    VIEW,
    DESTROY
}
