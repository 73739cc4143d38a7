// The game page's side of the bridge: window.android3316 calls the app (android3316Bridge) and
// takes its answers, each to the callback of its request id.
(function () {
    var native = window.android3316Bridge;
    var pending = {};
    var nextId = 1;

    // Keeps the callback under a new request id.
    function request(callback) {
        var id = 'r' + (nextId++);
        pending[id] = callback || function () {};
        return id;
    }

    // Runs and drops the callback of a request id.
    function answer(id, args) {
        var callback = pending[id];
        delete pending[id];
        if (callback) callback.apply(null, args);
    }

    // The user's saved game data, put into localStorage before the game reads it.
    window.initLocalStorageServerData = function (data) {
        for (var key in data) {
            if (data.hasOwnProperty(key)) {
                var value = data[key];
                localStorage.setItem(key, typeof value === 'string' ? value : JSON.stringify(value));
            }
        }
    };

    window.android3316 = {
        // calls from the game
        openGame: function (callback) { native.openGame(request(callback)); },
        submitScore: function (score, callback) { native.submitScore(request(callback), score); },
        fetchUserScores: function (callback) { window.android3316.scoreListener = callback; native.fetchUserScores(); },
        fetchRankScores: function (callback) { native.fetchRankScores(request(callback)); },
        loadRankList: function () { native.loadRankList(); },
        getRankList: function () { return JSON.parse(native.getRankList()); },
        getUserInfo: function (callback) { native.getUserInfo(request(callback)); },
        saveGameData: function (data) { native.saveGameData(typeof data === 'string' ? data : JSON.stringify(data)); },
        fetchGameData: function (callback) { native.fetchGameData(request(callback)); },
        showAd: function (adType, callback) { native.showAd(request(callback), adType); },
        playAd: function (adType, callback) { native.playAd(request(callback), adType); },
        sendGameError: function (url, stack) { native.sendGameError(url, stack); },
        sendPlayActionBasic: function (action, actionData) { native.sendPlayActionBasic(action, actionData); },
        sendPlayAction: function (action, actionData, gameAction, gameActionData) { native.sendPlayAction(action, actionData, gameAction, gameActionData); },
        forwardCallback: function (callback, data) { native.forwardCallback(request(callback), JSON.stringify(data)); },
        close: function () { native.closeView(); },

        // answers from the app
        onOpenGame: function (success, message, id, sessionId) { answer(id, [success, message, sessionId]); },
        onUserInfo: function (id, userInfo) { answer(id, [userInfo]); },
        onGameData: function (id, gameData) { answer(id, [gameData]); },
        onAdCheck: function (id, result) { answer(id, [result]); },
        onAdResult: function (id, data) { answer(id, [JSON.parse(data)]); },
        onRankData: function (id, rank, score) { answer(id, [rank, score]); },
        onScoreQueried: function (success, result) {
            if (window.android3316.scoreListener) window.android3316.scoreListener(success, result);
        },
        onScoreSubmitted: function (id, result) { answer(id, [result]); },
        onPlayResult: function (id, code, message) { answer(id, [code, message]); }
    };
})();
