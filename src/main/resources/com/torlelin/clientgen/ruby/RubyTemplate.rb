require 'xmlrpc/client'

# Calls the agent's commands over XML-RPC.
class Client
        def initialize(host, port)
            @server = XMLRPC::Client.new(host, '/', port)
        end

        # Returns the struct the agent answers, as a Hash.
        def execute(name, *args)
            @server.call('agent.' + name, *args)
        end

[GENERATE_CODE_HERE]
end
