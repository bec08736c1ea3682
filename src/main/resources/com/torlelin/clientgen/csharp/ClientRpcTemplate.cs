using System;
using System.Collections.Generic;
using CookComputing.XmlRpc;

namespace experitestClient
{
	/// <summary>
	/// The agent's commands as XML-RPC calls (xml-rpc.net); the first argument is the client's ID.
	/// </summary>
	public interface ClientRpc : IXmlRpcProxy
	{
[GENERATE_CODE_HERE]
	}
}
