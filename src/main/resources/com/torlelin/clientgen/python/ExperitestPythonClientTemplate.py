import xmlrpc.client


class Client:
    """Calls the agent's commands over XML-RPC."""

    def __init__(self, host, port):
        self.proxy = xmlrpc.client.ServerProxy("http://%s:%d/" % (host, port))
        self.throwExceptionOnFail = True

    def isThrowExceptionOnFail(self):
        return self.throwExceptionOnFail

    def setThrowExceptionOnFail(self, throwExceptionOnFail):
        self.throwExceptionOnFail = throwExceptionOnFail

    def execute(self, name, *args):
        """Returns the struct the agent answers, as a dict; a fault gives one whose "errorMassage" is
        the fault's string."""
        try:
            return getattr(self.proxy, "agent." + name)(*args)
        except xmlrpc.client.Fault as fault:
            return {"errorMassage": fault.faultString}

[GENERATE_CODE_HERE]
