// MRAID 2.0 object of the creatives: commands go to the host's Java bridge, which sends state
// changes and errors back through fireStateChangeEvent and fireErrorEvent.
(function () {
    if (window.mraid) {
        return;
    }
    var bridge = window.mraidBridge;
    var state = 'loading';
    var listeners = {};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var resizeProperties;
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};

    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (listener) {
            listener.apply(null, args);
        });
    }

    function metrics() {
        return JSON.parse(bridge.getMetrics());
    }

    window.mraid = {
        getVersion: function () { return '2.0'; },
        addEventListener: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        removeEventListener: function (event, listener) {
            var list = listeners[event] || [];
            if (listener === undefined) {
                listeners[event] = [];
            } else if (list.indexOf(listener) >= 0) {
                list.splice(list.indexOf(listener), 1);
            }
        },
        getState: function () { return state; },
        isViewable: function () { return state !== 'loading' && state !== 'hidden'; },
        getPlacementType: function () { return bridge.getPlacementType(); },
        supports: function (feature) {
            return ['calendar', 'storePicture', 'inlineVideo'].indexOf(feature) >= 0;
        },
        open: function (url) { bridge.open(url); },
        close: function () { bridge.close(); },
        expand: function (url) { bridge.expand(url || null, expandProperties.useCustomClose); },
        useCustomClose: function (hidden) {
            expandProperties.useCustomClose = hidden;
            bridge.useCustomClose(hidden);
        },
        getExpandProperties: function () { return expandProperties; },
        setExpandProperties: function (properties) {
            for (var key in properties) {
                expandProperties[key] = properties[key];
            }
        },
        getResizeProperties: function () { return resizeProperties; },
        setResizeProperties: function (properties) { resizeProperties = properties; },
        resize: function () {
            if (!resizeProperties) {
                fire('error', ['Resize properties are not set', 'resize']);
                return;
            }
            var properties = resizeProperties;
            bridge.resize(properties.width, properties.height, properties.offsetX || 0, properties.offsetY || 0,
                properties.customClosePosition || 'top-right', properties.allowOffscreen !== false);
        },
        getOrientationProperties: function () { return orientationProperties; },
        setOrientationProperties: function (properties) {
            orientationProperties = properties;
            bridge.setOrientationProperties(properties.allowOrientationChange !== false,
                properties.forceOrientation || 'none');
        },
        playVideo: function (url) { bridge.playVideo(url); },
        storePicture: function (url) { bridge.storePicture(url); },
        createCalendarEvent: function (event) { bridge.createCalendarEvent(JSON.stringify(event)); },
        getScreenSize: function () { return metrics().screen; },
        getMaxSize: function () { return metrics().screen; },
        getCurrentPosition: function () { return metrics().position; },
        getDefaultPosition: function () { return metrics().position; },

        fireStateChangeEvent: function (newState) {
            var ready = state === 'loading';
            state = newState;
            if (ready) {
                fire('ready', []);
            }
            fire('stateChange', [newState]);
        },
        fireErrorEvent: function (message, action) { fire('error', [message, action]); },
        fireSizeChangeEvent: function (width, height) { fire('sizeChange', [width, height]); }
    };
})();
