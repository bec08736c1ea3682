var xmlrpc = require('xmlrpc');

/*
 * Calls the agent's commands over XML-RPC. Call initialize(host, port) first; every command takes
 * a last argument callback(error, value).
 */
module.exports = (function () {
	var client = null;
	var lastCommandResultMap = null;
	var debug = false;

	function initialize(host, port) {
		client = xmlrpc.createClient({ host: host, port: port, path: '/' });
	}

	function execute(name, args, retKey, callback) {
		if (debug)
			console.log('agent.' + name + ' ' + JSON.stringify(args));
		client.methodCall('agent.' + name, args, function (error, value) {
			if (debug)
				console.log('agent.' + name + ' answered ' + (error ? error : JSON.stringify(value)));
			if (!error)
				lastCommandResultMap = value;
			if (callback)
				callback(error, (error || retKey === null) ? undefined : value[retKey]);
		});
	}

	function getLastCommandResultMap() {
		return lastCommandResultMap;
	}

	function pingServer(callback) {
		execute('pingServer', [], null, callback);
	}

	function waitForDevice(query, timeout, callback) {
		execute('waitForDevice', [query, timeout], 'text', callback);
	}

	function setDebug(on) {
		debug = on;
	}

[GENERATE_CODE_HERE]
})();
