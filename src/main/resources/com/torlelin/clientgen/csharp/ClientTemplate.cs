using System;
using System.Collections.Generic;
using System.Reflection;
using System.Runtime.InteropServices;
using CookComputing.XmlRpc;

namespace experitestClient
{
	public class InternalException : Exception
	{
		public InternalException(string message) : base(message)
		{
		}
	}

	/// <summary>
	/// What the clients' methods call: the proxy to the agent and the reading of its answers.
	/// </summary>
	public abstract class ClientBase
	{
		protected ClientRpc clientProxy;
		protected string clientID = Guid.NewGuid().ToString();

		public bool ThrowExceptionOnFail { get; set; } = true;

		/// <summary>
		/// The struct the agent answered to the latest call.
		/// </summary>
		public Dictionary<string, object> LastResult { get; private set; }

		protected ClientBase(string host, int port)
		{
			clientProxy = XmlRpcProxyGen.Create<ClientRpc>();
			clientProxy.Url = "http://" + host + ":" + port + "/";
		}

		/// <summary>
		/// Calls the proxy; an XML-RPC fault becomes an "errorMessage" entry.
		/// </summary>
		protected Dictionary<string, object> processResult(Delegate method, params object[] args)
		{
			LastResult = new Dictionary<string, object>();
			try
			{
				LastResult = toDictionary((XmlRpcStruct)method.DynamicInvoke(args));
			}
			catch (TargetInvocationException e)
			{
				if (!(e.InnerException is XmlRpcFaultException))
					throw e.InnerException;
				LastResult["errorMessage"] = ((XmlRpcFaultException)e.InnerException).FaultString;
			}
			return LastResult;
		}

		private static Dictionary<string, object> toDictionary(XmlRpcStruct answer)
		{
			Dictionary<string, object> result = new Dictionary<string, object>();
			foreach (string key in answer.Keys)
			{
				result[key] = answer[key] is XmlRpcStruct ? toDictionary((XmlRpcStruct)answer[key]) : answer[key];
			}
			return result;
		}

		protected object GetValueSafelyFromDictionary(Dictionary<string, object> dictionary, string key, object defaultValue)
		{
			return dictionary.ContainsKey(key) ? dictionary[key] : defaultValue;
		}

		protected string[] toStringArray(object value)
		{
			if (value == null)
				return null;
			return Array.ConvertAll((object[])value, item => (string)item);
		}
	}

	public class Client : ClientBase, IClient
	{
		public Client(string host, int port) : base(host, port)
		{
		}

[GENERATE_CODE_HERE]
	}

	/// <summary>
	/// The same commands for VB callers, under their script names.
	/// </summary>
	public class VBClient : ClientBase
	{
		public VBClient(string host, int port) : base(host, port)
		{
		}

[GENERATE_VB_CODE_HERE]
	}

	/// <summary>
	/// The client that the C/C++ API calls.
	/// </summary>
	public class CsVugenClient : Client
	{
		public CsVugenClient(string host, int port) : base(host, port)
		{
		}
	}
}
