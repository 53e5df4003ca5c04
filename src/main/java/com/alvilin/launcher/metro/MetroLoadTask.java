/*
 * Main-thread step of applying a config, posted by PageLoadHandler 35 ms after the image preload.
 * It records the metro background on the controller and applies it to the attached view, or only
 * preloads the image when no view is attached. It then passes the tabs to updatePages and the
 * other background to onBackgroundChanged.
 */
package com.alvilin.launcher.metro;

import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.launcher.config.LauncherConfig;
import com.alvilin.launcher.widget.PageContainer;

class MetroLoadTask implements Runnable {

    final MetroController controller;
    final LauncherConfig data;

    MetroLoadTask(MetroController controller, LauncherConfig data) {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public void run() {
        String metroBackground = data.getMetroBackground();
        controller.background = metroBackground;
        PageContainer container = controller.homeView;
        if (container != null) {
            container.setBackground(metroBackground);
        } else {
            ImageLoader.getInstance().preload(controller.context, metroBackground);
        }
        controller.updatePages(data.getTabs());
        controller.onBackgroundChanged(data.getBackground());
    }
}
