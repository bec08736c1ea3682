using System;
using System.Collections.Generic;

namespace experitestClient
{
	public interface IClient
	{
[GENERATE_CODE_HERE]
	}
}
